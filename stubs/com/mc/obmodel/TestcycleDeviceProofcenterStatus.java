// Stand-in for the maker's data server object model: a kept TestcycleDeviceProofcenterStatus record.
package com.mc.obmodel;

import java.util.Date;

public class TestcycleDeviceProofcenterStatus extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestcycleDeviceProofcenterStatus(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getCertificationStatusID() {
        return getString("CertificationStatusID");
    }

    public String getComment() {
        return getString("Comment");
    }

    public Date getCompletedAt() {
        return getDate("CompletedAt");
    }

    public TestcycleDevice getTestcycleDevice() {
        return getRef("TestcycleDevice", TestcycleDevice.class);
    }

    public void setCertificationStatusID(String value) {
        set("CertificationStatusID", value);
    }

    public void setCompletedAt() {
        set("CompletedAt", new Date());
    }

    public void setTestcycleDevice(TestcycleDevice value) {
        setRef("TestcycleDevice", value);
    }
}
