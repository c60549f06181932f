// Stand-in for the maker's data server object model: a kept CustomerErrorCategory record.
package com.mc.obmodel;

public class CustomerErrorCategory extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerErrorCategory(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public CustomerErrorCategory getCustomerErrorCategory() {
        return getRef("CustomerErrorCategory", CustomerErrorCategory.class);
    }

    public int getCustomerErrorCategoryID() {
        return getRefID("CustomerErrorCategory");
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public void setName(String value) {
        set("Name", value);
    }
}
