// Stand-in for the maker's data server object model: a kept Carrier record.
package com.mc.obmodel;

public class Carrier extends DataObject {

    private static final long serialVersionUID = 1L;

    public Carrier(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Carrier(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getName() {
        return getString("Name");
    }
}
