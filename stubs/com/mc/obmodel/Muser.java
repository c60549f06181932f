// Stand-in for the maker's data server object model: a kept Muser record.
package com.mc.obmodel;

public class Muser extends DataObject {

    private static final long serialVersionUID = 1L;

    public Muser(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Muser(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Customer getCustomer() {
        return getRef("Customer", Customer.class);
    }

    public String getEmail() {
        return getString("Email");
    }

    public String getFirstName() {
        return getString("FirstName");
    }

    public int getID() {
        return intID();
    }

    public String getLastName() {
        return getString("LastName");
    }

    public MuserProjectSubscription[] getMuserProjectSubscriptions() {
        return children(MuserProjectSubscription.class, "Muser", Muser.class);
    }

    public int getNumOnPage() {
        return getInt("NumOnPage");
    }

    public TimeZone getTimeZone() {
        return getRef("TimeZone", TimeZone.class);
    }

    public void setNumOnPage(int value) {
        set("NumOnPage", value);
    }

    /** The user's external e-mail address, when one is kept. */
    public String getexternal_email() {
        return getString("external_email");
    }
}
