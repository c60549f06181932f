// Stand-in for the maker's data server object model: a kept TestEnvironment record.
package com.mc.obmodel;

import java.util.Date;

public class TestEnvironment extends DataCollection {

    private static final long serialVersionUID = 1L;

    public TestEnvironment(DataAccess dataAccess, DataCollection parent, boolean isNew) {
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
        return children(TestEnvironmentVarValue.class, "TestEnvironment", TestEnvironment.class);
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
