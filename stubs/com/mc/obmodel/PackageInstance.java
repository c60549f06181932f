// Stand-in for the maker's data server object model: a kept PackageInstance record.
package com.mc.obmodel;

public class PackageInstance extends DataCollection {

    private static final long serialVersionUID = 1L;

    public PackageInstance(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public PackageInstance(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public CustomerPackageInstance[] getCustomerPackageInstances() {
        return children(CustomerPackageInstance.class, "PackageInstance", PackageInstance.class);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public int getPackageInstanceCategory() {
        return getInt("PackageInstanceCategory");
    }

    public PackageInstanceDevice[] getPackageInstanceDevices() {
        return children(PackageInstanceDevice.class, "PackageInstance", PackageInstance.class);
    }
}
