// Stand-in for the maker's data server object model: a kept CustomerErrorType record.
package com.mc.obmodel;

public class CustomerErrorType extends DataObject {

    private static final long serialVersionUID = 1L;

    public CustomerErrorType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getCode() {
        return getInt("Code");
    }

    public CustomerErrorCategory getCustomerErrorCategory() {
        return getRef("CustomerErrorCategory", CustomerErrorCategory.class);
    }

    public int getCustomerErrorCategoryID() {
        return getRefID("CustomerErrorCategory");
    }

    public String getDescription() {
        return getString("Description");
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public int getSeverity() {
        return getInt("Severity");
    }

    public void setCode(int value) {
        set("Code", value);
    }

    public void setCustomerErrorCategory(CustomerErrorCategory value) {
        setRef("CustomerErrorCategory", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setSeverity(int value) {
        set("Severity", value);
    }
}
