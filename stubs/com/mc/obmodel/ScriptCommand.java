// Stand-in for the maker's data server object model: a kept ScriptCommand record.
package com.mc.obmodel;

public class ScriptCommand extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptCommand(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ScriptCommand(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getID() {
        return getString("ID");
    }

    public String getIconName() {
        return getString("IconName");
    }

    public boolean getIsDeployed() {
        return getBool("IsDeployed");
    }

    public boolean getIsMonitorSpecific() {
        return getBool("IsMonitorSpecific");
    }

    public boolean getIsScriptSpecific() {
        return getBool("IsScriptSpecific");
    }
}
