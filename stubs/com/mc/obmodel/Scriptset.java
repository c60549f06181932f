// Stand-in for the maker's data server object model: a kept Scriptset record.
package com.mc.obmodel;

import java.util.Date;

public class Scriptset extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Scriptset(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Scriptset(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Muser getCheckedOutMuser() {
        return getRef("CheckedOutMuser", Muser.class);
    }

    public int getCheckedOutMuserWID() {
        return getRefID("CheckedOutMuser");
    }

    public Script getCheckedOutScript() {
        return getRef("CheckedOutScript", Script.class);
    }

    public int getCheckedOutScriptWID() {
        return getRefID("CheckedOutScript");
    }

    public String getCreatedAtString() {
        return getDateString("CreatedAt");
    }

    public String getDescription() {
        return getString("Description");
    }

    public int getID() {
        return intID();
    }

    public boolean getIsCheckedOut() {
        return getBool("IsCheckedOut");
    }

    public boolean getIsRecordplaybackScript() {
        return getBool("IsRecordplaybackScript");
    }

    public boolean getIsTestsuite() {
        return getBool("IsTestsuite");
    }

    public Script getLatestScript() {
        return getRef("LatestScript", Script.class);
    }

    public int getLatestScriptWID() {
        return getRefID("LatestScript");
    }

    public int getLatestVersion() {
        return getInt("LatestVersion");
    }

    public String getName() {
        return getString("Name");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public int getProjectID() {
        return getRefID("Project");
    }

    public ResourceInstance getResourceInstance() {
        return getRef("ResourceInstance", ResourceInstance.class);
    }

    public int getResourceInstanceID() {
        return getRefID("ResourceInstance");
    }

    public ScriptFolder getScriptFolder() {
        return getRef("ScriptFolder", ScriptFolder.class);
    }

    public int getScriptFolderID() {
        return getRefID("ScriptFolder");
    }

    public ScriptHistory[] getScriptHistorys() {
        return children(ScriptHistory.class, "Scriptset", Scriptset.class);
    }

    public ScriptMonitor getScriptMonitor() {
        return getRef("ScriptMonitor", ScriptMonitor.class);
    }

    public int getScriptMonitorID() {
        return getRefID("ScriptMonitor");
    }

    public TestsuiteScript[] getScriptTestsuiteScripts() {
        return children(TestsuiteScript.class, "ScriptScriptset", Scriptset.class);
    }

    public Script[] getScripts() {
        return children(Script.class, "Scriptset", Scriptset.class);
    }

    public TestEnvironment getTestEnvironment() {
        return getRef("TestEnvironment", TestEnvironment.class);
    }

    public TestsuiteFolder getTestsuiteFolder() {
        return getRef("TestsuiteFolder", TestsuiteFolder.class);
    }

    public int getTestsuiteFolderID() {
        return getRefID("TestsuiteFolder");
    }

    public TestsuiteScript[] getTestsuiteTestsuiteScripts() {
        return children(TestsuiteScript.class, "TestsuiteScriptset", Scriptset.class);
    }

    public void setCheckedOutMuser(Muser value) {
        setRef("CheckedOutMuser", value);
    }

    public void setCheckedOutScript(Script value) {
        setRef("CheckedOutScript", value);
    }

    public void setCreatedByMuser(Muser value) {
        setRef("CreatedByMuser", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setIsCheckedOut(boolean value) {
        set("IsCheckedOut", value);
    }

    public void setIsRecordplaybackScript(boolean value) {
        set("IsRecordplaybackScript", value);
    }

    public void setIsTestsuite(boolean value) {
        set("IsTestsuite", value);
    }

    public void setLatestScript(Script value) {
        setRef("LatestScript", value);
    }

    public void setLatestVersion(int value) {
        set("LatestVersion", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }

    public void setResourceInstance(ResourceInstance value) {
        setRef("ResourceInstance", value);
    }

    public void setScriptFolder(ScriptFolder value) {
        setRef("ScriptFolder", value);
    }

    public void setScriptFolderID(int id) {
        setRefID("ScriptFolder", id);
    }

    public void setScriptMonitor(ScriptMonitor value) {
        setRef("ScriptMonitor", value);
    }

    public void setScriptMonitorID(int id) {
        setRefID("ScriptMonitor", id);
    }

    public void setTestEnvironment(TestEnvironment value) {
        setRef("TestEnvironment", value);
    }

    public void setTestsuiteFolder(TestsuiteFolder value) {
        setRef("TestsuiteFolder", value);
    }
}
