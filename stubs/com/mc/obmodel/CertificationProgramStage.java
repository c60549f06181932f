// Stand-in for the maker's data server object model: a kept CertificationProgramStage record.
package com.mc.obmodel;

public class CertificationProgramStage extends DataObject {

    private static final long serialVersionUID = 1L;

    public CertificationProgramStage(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getProjectID() {
        return getRefID("Project");
    }
}
