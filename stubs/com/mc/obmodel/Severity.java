// Stand-in for the maker's data server object model: a kept Severity record.
package com.mc.obmodel;

public class Severity extends DataObject {

    private static final long serialVersionUID = 1L;

    public Severity(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Severity(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }
}
