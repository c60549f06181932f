// Stand-in for the maker's data server object model: a kept TestcycleDevice record.
package com.mc.obmodel;

public class TestcycleDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestcycleDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Device getDevice() {
        return getRef("Device", Device.class);
    }

    public int getDeviceID() {
        return getRefID("Device");
    }

    public void setDeviceID(int id) {
        setRefID("Device", id);
    }
}
