// Stand-in for the maker's data server object model: a kept ScriptScriptReturnCode record.
package com.mc.obmodel;

public class ScriptScriptReturnCode extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptScriptReturnCode(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDescription() {
        return getString("Description");
    }

    public int getID() {
        return intID();
    }

    public boolean getIsSuccess() {
        return getBool("IsSuccess");
    }

    public String getName() {
        return getString("Name");
    }

    public String getShortName() {
        return getString("ShortName");
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setIsSuccess(boolean value) {
        set("IsSuccess", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setScript(Script value) {
        setRef("Script", value);
    }

    public void setShortName(String value) {
        set("ShortName", value);
    }
}
