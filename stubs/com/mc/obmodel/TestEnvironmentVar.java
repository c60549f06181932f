// Stand-in for the maker's data server object model: a kept TestEnvironmentVar record.
package com.mc.obmodel;

import java.util.Date;

public class TestEnvironmentVar extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestEnvironmentVar(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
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

    public String getLastModifiedString() {
        return getDateString("LastModified");
    }

    public String getName() {
        return getString("Name");
    }

    public Project getProject() {
        return getRef("Project", Project.class);
    }

    public TestEnvironmentVarValue[] getTestEnvironmentVarValues() {
        return children(TestEnvironmentVarValue.class, "TestEnvironmentVar", TestEnvironmentVar.class);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }
}
