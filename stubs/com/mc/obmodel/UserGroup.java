// Stand-in for the maker's data server object model: a kept UserGroup record.
package com.mc.obmodel;

public class UserGroup extends DataObject {

    private static final long serialVersionUID = 1L;

    public UserGroup(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public int getIndividualMuserID() {
        return getRefID("IndividualMuser");
    }

    public MuserUserGroup[] getMuserUserGroups() {
        return children(MuserUserGroup.class, "UserGroup", UserGroup.class);
    }

    public String getName() {
        return getString("Name");
    }
}
