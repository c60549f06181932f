// Stand-in for the maker's data server object model: a kept ScriptTimer record.
package com.mc.obmodel;

public class ScriptTimer extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptTimer(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ScriptTimer(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public String getType() {
        return getString("Type");
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setScriptMonitor(ScriptMonitor value) {
        setRef("ScriptMonitor", value);
    }

    public void setType(String value) {
        set("Type", value);
    }
}
