// Stand-in for the maker's data server object model: a kept CertificationProgram record.
package com.mc.obmodel;

public class CertificationProgram extends DataCollection {

    private static final long serialVersionUID = 1L;

    public CertificationProgram(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getProjectID() {
        return getRefID("Project");
    }
}
