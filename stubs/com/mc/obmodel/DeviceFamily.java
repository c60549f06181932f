// Stand-in for the maker's data server object model: a kept DeviceFamily record.
package com.mc.obmodel;

public class DeviceFamily extends DataCollection {

    private static final long serialVersionUID = 1L;

    public DeviceFamily(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public DeviceFamily(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }
}
