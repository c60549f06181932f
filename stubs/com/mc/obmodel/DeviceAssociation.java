// Stand-in for the maker's data server object model: a kept DeviceAssociation record.
package com.mc.obmodel;

public class DeviceAssociation extends DataObject {

    private static final long serialVersionUID = 1L;

    public DeviceAssociation(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDeviceName() {
        return getString("DeviceName");
    }

    public Device[] getDevices() {
        return children(Device.class, "DeviceAssociation", DeviceAssociation.class);
    }

    public int getID() {
        return intID();
    }
}
