// Stand-in for the maker's data server object model: a kept MuserUsage record.
package com.mc.obmodel;

public class MuserUsage extends DataObject {

    private static final long serialVersionUID = 1L;

    public MuserUsage(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }
}
