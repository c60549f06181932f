// Stand-in for the maker's data server object model: a kept CustomerSim record.
package com.mc.obmodel;

public class CustomerSim extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerSim(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public SimCard getSimCard() {
        return getRef("SimCard", SimCard.class);
    }

    public int getSimCardID() {
        return getRefID("SimCard");
    }
}
