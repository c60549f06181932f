// Stand-in for the maker's data server object model: a kept Scriptrunner record.
package com.mc.obmodel;

public class Scriptrunner extends DataObject {

    private static final long serialVersionUID = 1L;

    public Scriptrunner(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public CustomerScriptrunner[] getCustomerScriptrunners() {
        return children(CustomerScriptrunner.class, "Scriptrunner", Scriptrunner.class);
    }

    public String getLocation() {
        return getString("Location");
    }
}
