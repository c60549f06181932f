// Stand-in for the maker's data server object model: a kept TestcycleDeviceTestcase record.
package com.mc.obmodel;

import java.util.Date;

public class TestcycleDeviceTestcase extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestcycleDeviceTestcase(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public int getSequenceNumber() {
        return getInt("SequenceNumber");
    }

    public String getStatus() {
        return getString("Status");
    }

    public TestResult getTestResult() {
        return getRef("TestResult", TestResult.class);
    }

    public Integer getTestResultID() {
        int id = getRefID("TestResult");
        return id == 0 ? null : Integer.valueOf(id);
    }

    public String getTestcasePath() {
        return getString("TestcasePath");
    }

    public Testcycle getTestcycle() {
        return getRef("Testcycle", Testcycle.class);
    }

    public TestcycleDevice getTestcycleDevice() {
        return getRef("TestcycleDevice", TestcycleDevice.class);
    }

    public int getTestcycleID() {
        return getRefID("Testcycle");
    }

    public void setDateCompleted(Date value) {
        set("DateCompleted", value);
    }

    public void setSequenceNumber(int value) {
        set("SequenceNumber", value);
    }

    public void setStatus(String value) {
        set("Status", value);
    }

    public void setTestResult(TestResult value) {
        setRef("TestResult", value);
    }

    public void setTestcasePath(String value) {
        set("TestcasePath", value);
    }

    public void setTestcycle(Testcycle value) {
        setRef("Testcycle", value);
    }

    public void setTestcycleDevice(TestcycleDevice value) {
        setRef("TestcycleDevice", value);
    }
}
