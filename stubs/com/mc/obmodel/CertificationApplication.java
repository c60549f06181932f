// Stand-in for the maker's data server object model: a kept CertificationApplication record.
package com.mc.obmodel;

public class CertificationApplication extends DataCollection {

    private static final long serialVersionUID = 1L;

    public CertificationApplication(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public CertificationProgram getCertificationProgram() {
        return getRef("CertificationProgram", CertificationProgram.class);
    }

    public String getName() {
        return getString("Name");
    }
}
