// Stand-in for the maker's data server object model: a kept SimCard record.
package com.mc.obmodel;

public class SimCard extends DataObject {

    private static final long serialVersionUID = 1L;

    public SimCard(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getCarrierID() {
        return getString("CarrierID");
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public String getPhoneNum() {
        return getString("PhoneNum");
    }

    public int getSimSwitchPosition() {
        return getInt("SimSwitchPosition");
    }
}
