// Stand-in for the maker's data server object model: a kept MuserProjectSubscription record.
package com.mc.obmodel;

public class MuserProjectSubscription extends DataObject {

    private static final long serialVersionUID = 1L;

    public MuserProjectSubscription(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getMuserID() {
        return getRefID("Muser");
    }

    public void setMuser(Muser value) {
        setRef("Muser", value);
    }
}
