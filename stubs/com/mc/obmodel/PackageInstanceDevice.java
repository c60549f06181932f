// Stand-in for the maker's data server object model: a kept PackageInstanceDevice record.
package com.mc.obmodel;

public class PackageInstanceDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public PackageInstanceDevice(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public PackageInstanceDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getDeviceID() {
        return getRefID("Device");
    }

    public PackageInstance getPackageInstance() {
        return getRef("PackageInstance", PackageInstance.class);
    }

    public int getPackageInstanceID() {
        return getRefID("PackageInstance");
    }
}
