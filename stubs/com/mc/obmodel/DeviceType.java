// Stand-in for the maker's data server object model: a kept DeviceType record.
package com.mc.obmodel;

public class DeviceType extends DataObject {

    private static final long serialVersionUID = 1L;

    public DeviceType(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public DeviceType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Carrier getCarrier() {
        return getRef("Carrier", Carrier.class);
    }

    public DeviceFamily getDeviceFamily() {
        return getRef("DeviceFamily", DeviceFamily.class);
    }

    public int getDeviceFamilyID() {
        return getRefID("DeviceFamily");
    }

    public Device[] getDevices() {
        return children(Device.class, "DeviceType", DeviceType.class);
    }

    public int getID() {
        return intID();
    }

    public int getImageHeight() {
        return getInt("ImageHeight");
    }

    public int getImageWidth() {
        return getInt("ImageWidth");
    }

    public String getManufacturer() {
        return getString("Manufacturer");
    }

    public ResourceInstanceDeviceType[] getResourceInstanceDeviceTypes() {
        return children(ResourceInstanceDeviceType.class, "DeviceType", DeviceType.class);
    }
}
