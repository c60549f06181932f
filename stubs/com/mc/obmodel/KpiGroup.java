// Stand-in for the maker's data server object model: a kept KpiGroup record.
package com.mc.obmodel;

public class KpiGroup extends DataObject {

    private static final long serialVersionUID = 1L;

    public KpiGroup(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }
}
