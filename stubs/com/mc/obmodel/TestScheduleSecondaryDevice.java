// Stand-in for the maker's data server object model: a kept TestScheduleSecondaryDevice record.
package com.mc.obmodel;

public class TestScheduleSecondaryDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public TestScheduleSecondaryDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Device getDevice() {
        return getRef("Device", Device.class);
    }

    public int getDeviceWID() {
        return getRefID("Device");
    }

    public String getSlotName() {
        return getString("SlotName");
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

    public void setSlotName(String value) {
        set("SlotName", value);
    }

    public void setTestSchedulePrimaryDevice(TestSchedulePrimaryDevice value) {
        setRef("TestSchedulePrimaryDevice", value);
    }
}
