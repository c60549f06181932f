// Stand-in for the maker's data server object model: a kept ProjectSubscriptionPermission record.
package com.mc.obmodel;

public class ProjectSubscriptionPermission extends DataObject {

    private static final long serialVersionUID = 1L;

    public ProjectSubscriptionPermission(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getCustomerID() {
        return getRefID("Customer");
    }

    public int getUserGroupID() {
        return getRefID("UserGroup");
    }

    public void setCustomer(Customer value) {
        setRef("Customer", value);
    }

    public void setUserGroup(UserGroup value) {
        setRef("UserGroup", value);
    }

    public void setUserGroupID(int id) {
        setRefID("UserGroup", id);
    }
}
