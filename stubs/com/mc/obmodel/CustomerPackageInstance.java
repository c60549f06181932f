// Stand-in for the maker's data server object model: a kept CustomerPackageInstance record.
package com.mc.obmodel;

public class CustomerPackageInstance extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerPackageInstance(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public CustomerPackageInstance(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public PackageInstance getPackageInstance() {
        return getRef("PackageInstance", PackageInstance.class);
    }

    public int getPackageInstanceID() {
        return getRefID("PackageInstance");
    }
}
