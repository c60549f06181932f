// Stand-in for the maker's data server object model: a kept ScriptFolder record.
package com.mc.obmodel;

public class ScriptFolder extends DataCollection {

    private static final long serialVersionUID = 1L;

    public ScriptFolder(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public boolean getIsMonitorScript() {
        return getBool("IsMonitorScript");
    }

    public boolean getIsRecordplaybackScriptFolder() {
        return getBool("IsRecordplaybackScriptFolder");
    }

    public String getName() {
        return getString("Name");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public ScriptFolder getScriptFolder() {
        return getRef("ScriptFolder", ScriptFolder.class);
    }

    public int getScriptFolderID() {
        return getRefID("ScriptFolder");
    }

    public ScriptFolder[] getScriptFolders() {
        return children(ScriptFolder.class, "ScriptFolder", ScriptFolder.class);
    }

    public Scriptset[] getScriptsets() {
        return children(Scriptset.class, "ScriptFolder", ScriptFolder.class);
    }

    public void setIsMonitorScript(boolean value) {
        set("IsMonitorScript", value);
    }

    public void setIsRecordplaybackScriptFolder(boolean value) {
        set("IsRecordplaybackScriptFolder", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }

    public void setScriptFolder(ScriptFolder value) {
        setRef("ScriptFolder", value);
    }
}
