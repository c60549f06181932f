// Stand-in for the maker's data server object model: a kept MuserUserGroup record.
package com.mc.obmodel;

public class MuserUserGroup extends DataObject {

    private static final long serialVersionUID = 1L;

    public MuserUserGroup(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getMuserID() {
        return getRefID("Muser");
    }
}
