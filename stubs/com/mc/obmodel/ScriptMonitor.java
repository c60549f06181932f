// Stand-in for the maker's data server object model: a kept ScriptMonitor record.
package com.mc.obmodel;

public class ScriptMonitor extends DataCollection {

    private static final long serialVersionUID = 1L;

    public ScriptMonitor(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public ScriptTimer[] getScriptTimers() {
        return children(ScriptTimer.class, "ScriptMonitor", ScriptMonitor.class);
    }

    public Scriptset[] getScriptsets() {
        return children(Scriptset.class, "ScriptMonitor", ScriptMonitor.class);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }
}
