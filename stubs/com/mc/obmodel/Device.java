// Stand-in for the maker's data server object model: a kept Device record.
package com.mc.obmodel;

public class Device extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Device(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Device(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getAccelImageOverwrite() {
        return getString("AccelImageOverwrite");
    }

    public DeviceAssociation getDeviceAssociation() {
        return getRef("DeviceAssociation", DeviceAssociation.class);
    }

    public int getDeviceAssociationWID() {
        return getRefID("DeviceAssociation");
    }

    public int getDeviceCategory() {
        return getInt("DeviceCategory");
    }

    public DeviceSoftwareProperty[] getDeviceSoftwarePropertys() {
        return children(DeviceSoftwareProperty.class, "Device", Device.class);
    }

    public DeviceType getDeviceType() {
        return getRef("DeviceType", DeviceType.class);
    }

    public int getDeviceTypeID() {
        return getRefID("DeviceType");
    }

    public int getID() {
        return intID();
    }

    public boolean getInitSecDevIF() {
        return getBool("InitSecDevIF");
    }

    public boolean getIsAccelerometer() {
        return getBool("IsAccelerometer");
    }

    public boolean getIsBatteryControl() {
        return getBool("IsBatteryControl");
    }

    public boolean getIsCameraLight() {
        return getBool("IsCameraLight");
    }

    public boolean getIsDataControl() {
        return getBool("IsDataControl");
    }

    public boolean getIsDualDisplay() {
        return getBool("IsDualDisplay");
    }

    public boolean getIsFlipControl() {
        return getBool("IsFlipControl");
    }

    public boolean getIsRfSwitch() {
        return getBool("IsRfSwitch");
    }

    public boolean getIsSimulDisplay() {
        return getBool("IsSimulDisplay");
    }

    public boolean getIsWallControl() {
        return getBool("IsWallControl");
    }

    public int getJumperPosition() {
        return getInt("JumperPosition");
    }

    public int getLowVoltageLevel() {
        return getInt("LowVoltageLevel");
    }

    public String getName() {
        return getString("Name");
    }

    public PackageInstanceDevice[] getPackageInstanceDevices() {
        return children(PackageInstanceDevice.class, "Device", Device.class);
    }

    public boolean getSupportsDownOrientation() {
        return getBool("SupportsDownOrientation");
    }

    /** A detached copy of a device, for wrappers that show it. */
    public Device(Device other) {
        super(other);
    }
}
