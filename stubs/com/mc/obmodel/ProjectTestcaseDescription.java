// Stand-in for the maker's data server object model: a kept ProjectTestcaseDescription record.
package com.mc.obmodel;

public class ProjectTestcaseDescription extends DataObject {

    private static final long serialVersionUID = 1L;

    public ProjectTestcaseDescription(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDescription() {
        return getString("Description");
    }

    public String getName() {
        return getString("Name");
    }

    public String getTestcaseGuid() {
        return getString("TestcaseGuid");
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setTestcaseGuid(String value) {
        set("TestcaseGuid", value);
    }
}
