// Stand-in for the maker's data server object model: a kept TestSchedulePrimaryDevice record.
package com.mc.obmodel;

public class TestSchedulePrimaryDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestSchedulePrimaryDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Device getDevice() {
        return getRef("Device", Device.class);
    }

    public int getDeviceWID() {
        return getRefID("Device");
    }

    public String getStatus() {
        return getString("Status");
    }

    public TestScheduleSecondaryDevice[] getTestScheduleSecondaryDevices() {
        return children(TestScheduleSecondaryDevice.class, "TestSchedulePrimaryDevice", TestSchedulePrimaryDevice.class);
    }

    public void setDevice(Device value) {
        setRef("Device", value);
    }

    public void setDeviceAssociationWID(int id) {
        setRefID("DeviceAssociation", id);
    }

    public void setDeviceWID(int id) {
        setRefID("Device", id);
    }

    public void setStatus(String value) {
        set("Status", value);
    }

    public void setTestSchedule(TestSchedule value) {
        setRef("TestSchedule", value);
    }
}
