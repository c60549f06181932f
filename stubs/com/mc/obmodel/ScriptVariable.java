// Stand-in for the maker's data server object model: a kept ScriptVariable record.
package com.mc.obmodel;

public class ScriptVariable extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptVariable(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public DataTable getDataTable() {
        return getRef("DataTable", DataTable.class);
    }

    public String getDescription() {
        return getString("Description");
    }

    public boolean getIsBoolean() {
        return getBool("IsBoolean");
    }

    public boolean getIsColor() {
        return getBool("IsColor");
    }

    public boolean getIsNumeric() {
        return getBool("IsNumeric");
    }

    public boolean getIsText() {
        return getBool("IsText");
    }

    public String getName() {
        return getString("Name");
    }

    public void setDataTable(DataTable value) {
        setRef("DataTable", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setIsBoolean(boolean value) {
        set("IsBoolean", value);
    }

    public void setIsColor(boolean value) {
        set("IsColor", value);
    }

    public void setIsNumeric(boolean value) {
        set("IsNumeric", value);
    }

    public void setIsText(boolean value) {
        set("IsText", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setScript(Script value) {
        setRef("Script", value);
    }
}
