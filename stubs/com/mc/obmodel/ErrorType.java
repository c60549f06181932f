// Stand-in for the maker's data server object model: a kept ErrorType record.
package com.mc.obmodel;

public class ErrorType extends DataObject {

    private static final long serialVersionUID = 1L;

    public ErrorType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }
}
