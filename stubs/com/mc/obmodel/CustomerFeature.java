// Stand-in for the maker's data server object model: a kept CustomerFeature record.
package com.mc.obmodel;

public class CustomerFeature extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerFeature(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getFeatureID() {
        return getString("FeatureID");
    }
}
