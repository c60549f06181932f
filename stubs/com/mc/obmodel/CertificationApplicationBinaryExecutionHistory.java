// Stand-in for the maker's data server object model: a kept CertificationApplicationBinaryExecutionHistory record.
package com.mc.obmodel;

public class CertificationApplicationBinaryExecutionHistory extends DataObject {

    private static final long serialVersionUID = 1L;

    public CertificationApplicationBinaryExecutionHistory(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public CertificationApplicationBinary getCertificationApplicationBinary() {
        return getRef("CertificationApplicationBinary", CertificationApplicationBinary.class);
    }

    public CertificationProgramStage getCertificationProgramStage() {
        return getRef("CertificationProgramStage", CertificationProgramStage.class);
    }

    public String getStatus() {
        return getString("Status");
    }

    public Testcycle getTestcycle() {
        return getRef("Testcycle", Testcycle.class);
    }

    public int getTestcycleID() {
        return getRefID("Testcycle");
    }

    public void setStatus(String value) {
        set("Status", value);
    }

    public void setTestcycle(Testcycle value) {
        setRef("Testcycle", value);
    }
}
