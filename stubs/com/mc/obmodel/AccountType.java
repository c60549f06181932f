// Stand-in for the maker's data server object model: a kept AccountType record.
package com.mc.obmodel;

public class AccountType extends DataObject {

    private static final long serialVersionUID = 1L;

    public AccountType(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public AccountType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public boolean getNoSms() {
        return getBool("NoSms");
    }
}
