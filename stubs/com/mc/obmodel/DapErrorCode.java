// Stand-in for the maker's data server object model: a kept DapErrorCode record.
package com.mc.obmodel;

public class DapErrorCode extends DataObject {

    private static final long serialVersionUID = 1L;

    public DapErrorCode(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getCustomerID() {
        return getRefID("Customer");
    }

    public String getErrorDescription() {
        return getString("ErrorDescription");
    }

    public String getErrorLabel() {
        return getString("ErrorLabel");
    }

    public String getErrorType() {
        return getString("ErrorType");
    }

    public int getID() {
        return intID();
    }

    public void setErrorDescription(String value) {
        set("ErrorDescription", value);
    }

    public void setErrorLabel(String value) {
        set("ErrorLabel", value);
    }

    public void setErrorType(String value) {
        set("ErrorType", value);
    }

    public void setID(int id) {
        set("ID", id);
    }

    public void setProtocol(String value) {
        set("Protocol", value);
    }
}
