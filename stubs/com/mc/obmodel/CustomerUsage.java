// Stand-in for the maker's data server object model: a kept CustomerUsage record.
package com.mc.obmodel;

public class CustomerUsage extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerUsage(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }
}
