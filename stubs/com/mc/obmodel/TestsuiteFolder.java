// Stand-in for the maker's data server object model: a kept TestsuiteFolder record.
package com.mc.obmodel;

public class TestsuiteFolder extends DataCollection {

    private static final long serialVersionUID = 1L;

    public TestsuiteFolder(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public Scriptset[] getScriptsets() {
        return children(Scriptset.class, "TestsuiteFolder", TestsuiteFolder.class);
    }

    public TestsuiteFolder getTestsuiteFolder() {
        return getRef("TestsuiteFolder", TestsuiteFolder.class);
    }

    public int getTestsuiteFolderID() {
        return getRefID("TestsuiteFolder");
    }

    public TestsuiteFolder[] getTestsuiteFolders() {
        return children(TestsuiteFolder.class, "TestsuiteFolder", TestsuiteFolder.class);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }

    public void setTestsuiteFolder(TestsuiteFolder value) {
        setRef("TestsuiteFolder", value);
    }
}
