// Stand-in for the maker's data server object model: a kept CustomerScriptrunner record.
package com.mc.obmodel;

public class CustomerScriptrunner extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerScriptrunner(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getCustomerID() {
        return getRefID("Customer");
    }

    public Scriptrunner getScriptrunner() {
        return getRef("Scriptrunner", Scriptrunner.class);
    }
}
