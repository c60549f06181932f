// Stand-in for the maker's data server object model: a kept Script record.
package com.mc.obmodel;

import java.util.Date;

public class Script extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Script(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Script(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public ScriptScriptReturnCode[] allScriptScriptReturnCode() {
        return children(ScriptScriptReturnCode.class, "Script", Script.class);
    }

    public String getCheckinDesc() {
        return getString("CheckinDesc");
    }

    public DataTable getDataTable() {
        return getRef("DataTable", DataTable.class);
    }

    public int getID() {
        return intID();
    }

    public String getLastModifiedString() {
        return getDateString("LastModified");
    }

    public Muser getModifiedByMuser() {
        return getRef("ModifiedByMuser", Muser.class);
    }

    public int getNumDevices() {
        return getInt("NumDevices");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public ScriptBranch[] getScriptBranchs() {
        return children(ScriptBranch.class, "Script", Script.class);
    }

    public ScriptDepend[] getScriptDepends() {
        return children(ScriptDepend.class, "Script", Script.class);
    }

    public ScriptDevice[] getScriptDevices() {
        return children(ScriptDevice.class, "Script", Script.class);
    }

    public ScriptElementOverride[] getScriptElementOverrides() {
        return children(ScriptElementOverride.class, "Script", Script.class);
    }

    public ScriptElement[] getScriptElements() {
        return children(ScriptElement.class, "Script", Script.class);
    }

    public ScriptOverride getScriptOverride() {
        return getRef("ScriptOverride", ScriptOverride.class);
    }

    public ScriptScriptReturnCode[] getScriptScriptReturnCodes() {
        return children(ScriptScriptReturnCode.class, "Script", Script.class);
    }

    public ScriptVariable[] getScriptVariables() {
        return children(ScriptVariable.class, "Script", Script.class);
    }

    public Scriptset getScriptset() {
        return getRef("Scriptset", Scriptset.class);
    }

    public ScriptsetApproval[] getScriptsetApprovals() {
        return children(ScriptsetApproval.class, "Script", Script.class);
    }

    public int getScriptsetID() {
        return getRefID("Scriptset");
    }

    public int getVersion() {
        return getInt("Version");
    }

    public DataTable newDataTable() {
        return newChild(DataTable.class);
    }

    public ScriptDevice newScriptDevice() {
        return newChild(ScriptDevice.class);
    }

    public ScriptScriptReturnCode newScriptScriptReturnCode() {
        return newChild(ScriptScriptReturnCode.class);
    }

    public ScriptVariable newScriptVariable() {
        return newChild(ScriptVariable.class);
    }

    public void setCheckinDesc(String value) {
        set("CheckinDesc", value);
    }

    public void setDataTable(DataTable value) {
        setRef("DataTable", value);
    }

    public void setNumDevices(int value) {
        set("NumDevices", value);
    }

    public void setScriptset(Scriptset value) {
        setRef("Scriptset", value);
    }

    public void setVersion(int value) {
        set("Version", value);
    }

    /** Everything is kept in memory, so a stored script is always loaded. */
    public boolean getIsLoaded() {
        return getObjectID() != 0 && !isDeletedObject();
    }

    /** True when the element is a live element of this script. */
    public boolean isTrackingAnObject(ScriptElement element) {
        return !element.isDeletedObject() && element.getObjectID() != 0 && element.getScript() == this;
    }
}
