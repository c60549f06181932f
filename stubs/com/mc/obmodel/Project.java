// Stand-in for the maker's data server object model: a kept Project record.
package com.mc.obmodel;

import java.util.Date;

public class Project extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Project(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Project(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public ScriptsetApproval[] allScriptsetApproval() {
        return children(ScriptsetApproval.class, "Project", Project.class);
    }

    public String getCreatedAtString() {
        return getDateString("CreatedAt");
    }

    public Customer getCustomer() {
        return getRef("Customer", Customer.class);
    }

    public int getCustomerID() {
        return getRefID("Customer");
    }

    public String getDescription() {
        return getString("Description");
    }

    public String getGuid() {
        return getString("Guid");
    }

    public int getID() {
        return intID();
    }

    public boolean getIs50Compatible() {
        return getBool("Is50Compatible");
    }

    public boolean getIsCleanup() {
        return getBool("IsCleanup");
    }

    public boolean getIsDeleted() {
        return getBool("IsDeleted");
    }

    public boolean getIsInitialized() {
        return getBool("IsInitialized");
    }

    public boolean getIsManagedExternally() {
        return getBool("IsManagedExternally");
    }

    public boolean getIsShared() {
        return getBool("IsShared");
    }

    public String getLastModifiedString() {
        return getDateString("LastModified");
    }

    public Monitor[] getMonitors() {
        return children(Monitor.class, "Project", Project.class);
    }

    public MuserProjectSubscription[] getMuserProjectSubscriptions() {
        return children(MuserProjectSubscription.class, "Project", Project.class);
    }

    public String getName() {
        return getString("Name");
    }

    public ProjectSubscriptionPermission[] getProjectSubscriptionPermissions() {
        return children(ProjectSubscriptionPermission.class, "Project", Project.class);
    }

    public ProjectTestcaseDescription[] getProjectTestcaseDescriptions() {
        return children(ProjectTestcaseDescription.class, "Project", Project.class);
    }

    public ProjectTestcaseDeviceImplementation[] getProjectTestcaseDeviceImplementations() {
        return children(ProjectTestcaseDeviceImplementation.class, "Project", Project.class);
    }

    public ScriptFolder[] getScriptFolders() {
        return children(ScriptFolder.class, "Project", Project.class);
    }

    public Scriptset[] getScriptsets() {
        return children(Scriptset.class, "Project", Project.class);
    }

    public String getShareCode() {
        return getString("ShareCode");
    }

    public SnmpServer[] getSnmpServers() {
        return children(SnmpServer.class, "Project", Project.class);
    }

    public TestEnvironmentVar[] getTestEnvironmentVars() {
        return children(TestEnvironmentVar.class, "Project", Project.class);
    }

    public TestEnvironment[] getTestEnvironments() {
        return children(TestEnvironment.class, "Project", Project.class);
    }

    public TestSchedule[] getTestSchedules() {
        return children(TestSchedule.class, "Project", Project.class);
    }

    public Testcycle[] getTestcycles() {
        return children(Testcycle.class, "Project", Project.class);
    }

    public TestsuiteFolder[] getTestsuiteFolders() {
        return children(TestsuiteFolder.class, "Project", Project.class);
    }

    public FileEntry newFileEntry() {
        return newChild(FileEntry.class);
    }

    public Monitor newMonitor() {
        return newChild(Monitor.class);
    }

    public MonitorDevice newMonitorDevice() {
        return newChild(MonitorDevice.class);
    }

    public ProjectDevice newProjectDevice() {
        return newChild(ProjectDevice.class);
    }

    public ProjectPublish newProjectPublish() {
        return newChild(ProjectPublish.class);
    }

    public ProjectSubscriptionPermission newProjectSubscriptionPermission() {
        return newChild(ProjectSubscriptionPermission.class);
    }

    public ProjectTestcaseDescription newProjectTestcaseDescription() {
        return newChild(ProjectTestcaseDescription.class);
    }

    public ProjectTestcaseDeviceImplementation newProjectTestcaseDeviceImplementation() {
        return newChild(ProjectTestcaseDeviceImplementation.class);
    }

    public ScriptMonitor newScriptMonitor() {
        return newChild(ScriptMonitor.class);
    }

    public TestEnvironmentVar newTestEnvironmentVar() {
        return newChild(TestEnvironmentVar.class);
    }

    public TestSchedule newTestSchedule() {
        return newChild(TestSchedule.class);
    }

    public TestSchedulePrimaryDevice newTestSchedulePrimaryDevice() {
        return newChild(TestSchedulePrimaryDevice.class);
    }

    public TestScheduleSecondaryDevice newTestScheduleSecondaryDevice() {
        return newChild(TestScheduleSecondaryDevice.class);
    }

    public Testcycle newTestcycle() {
        return newChild(Testcycle.class);
    }

    public TestsuiteScript newTestsuiteScript() {
        return newChild(TestsuiteScript.class);
    }

    public void setCreatedByMuser(Muser value) {
        setRef("CreatedByMuser", value);
    }

    public void setCustomer(Customer value) {
        setRef("Customer", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setIs50Compatible(boolean value) {
        set("Is50Compatible", value);
    }

    public void setIsCertificationProgram(boolean value) {
        set("IsCertificationProgram", value);
    }

    public void setIsCleanup(boolean value) {
        set("IsCleanup", value);
    }

    public void setIsDeleted(boolean value) {
        set("IsDeleted", value);
    }

    public void setIsInitialized(boolean value) {
        set("IsInitialized", value);
    }

    public void setIsManagedExternally(boolean value) {
        set("IsManagedExternally", value);
    }

    public void setIsMigrated(boolean value) {
        set("IsMigrated", value);
    }

    public void setIsShared(boolean value) {
        set("IsShared", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setOwningMuser(Muser value) {
        setRef("OwningMuser", value);
    }

    public void setOwningUserGroup(UserGroup value) {
        setRef("OwningUserGroup", value);
    }

    public void setOwningUserGroupID(int id) {
        setRefID("OwningUserGroup", id);
    }

    public void setProjectManagerMuser(Muser value) {
        setRef("ProjectManagerMuser", value);
    }

    public void setShareCode(String value) {
        set("ShareCode", value);
    }

    /** Copies the values of another project into this one; the other's own ID only when asked. */
    public void fromProject(Project other, boolean withID) {
        changing();
        for (java.util.Map.Entry<String, Object> e : other.m_values.entrySet()) {
            if (withID || !"ID".equals(e.getKey())) {
                m_values.put(e.getKey(), e.getValue());
            }
        }
        changed();
    }
}
