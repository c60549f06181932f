// Stand-in for the maker's data server object model: a kept DeviceSoftwareProperty record.
package com.mc.obmodel;

public class DeviceSoftwareProperty extends DataObject {

    private static final long serialVersionUID = 1L;

    public DeviceSoftwareProperty(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }
}
