// Stand-in for the maker's data server object model: a kept SnmpServer record.
package com.mc.obmodel;

public class SnmpServer extends DataObject {

    private static final long serialVersionUID = 1L;

    public SnmpServer(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }
}
