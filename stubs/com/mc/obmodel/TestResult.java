// Stand-in for the maker's data server object model: a kept TestResult record.
package com.mc.obmodel;

public class TestResult extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestResult(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public TestResult(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public void setProjectID(Integer value) {
        set("ProjectID", value);
    }

    public void setTestcycleDeviceTestcaseID(int id) {
        setRefID("TestcycleDeviceTestcase", id);
    }

    public void setTestcycleID(int id) {
        setRefID("Testcycle", id);
    }
}
