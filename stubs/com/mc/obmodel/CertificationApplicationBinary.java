// Stand-in for the maker's data server object model: a kept CertificationApplicationBinary record.
package com.mc.obmodel;

public class CertificationApplicationBinary extends DataObject {

    private static final long serialVersionUID = 1L;

    public CertificationApplicationBinary(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public CertificationApplicationBinary(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getApplicationID() {
        return getInt("ApplicationID");
    }

    public CertificationApplication getCertificationApplication() {
        return getRef("CertificationApplication", CertificationApplication.class);
    }

    public int getCertificationApplicationID() {
        return getRefID("CertificationApplication");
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

    public void setStatus(String value) {
        set("Status", value);
    }
}
