// Stand-in for the maker's data server object model: a kept Testcycle record.
package com.mc.obmodel;

import java.util.Date;

public class Testcycle extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Testcycle(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getCertificationApplicationID() {
        return getRefID("CertificationApplication");
    }

    public int getCreatedByCustomerID() {
        return getRefID("CreatedByCustomer");
    }

    public int getID() {
        return intID();
    }

    public boolean getIsArchived() {
        return getBool("IsArchived");
    }

    public String getName() {
        return getString("Name");
    }

    public String getPath() {
        return getString("Path");
    }

    public int getProjectID() {
        return getRefID("Project");
    }

    public String getStatus() {
        return getString("Status");
    }

    public TestcycleDeviceProofcenterStatus[] getTestcycleDeviceProofcenterStatuss() {
        return children(TestcycleDeviceProofcenterStatus.class, "Testcycle", Testcycle.class);
    }

    public TestcycleDeviceTestcase[] getTestcycleDeviceTestcases() {
        return children(TestcycleDeviceTestcase.class, "Testcycle", Testcycle.class);
    }

    public TestcycleDevice[] getTestcycleDevices() {
        return children(TestcycleDevice.class, "Testcycle", Testcycle.class);
    }

    public TestcycleDevice newTestcycleDevice() {
        return newChild(TestcycleDevice.class);
    }

    public TestcycleDeviceProofcenterStatus newTestcycleDeviceProofcenterStatus() {
        return newChild(TestcycleDeviceProofcenterStatus.class);
    }

    public TestcycleDeviceTestcase newTestcycleDeviceTestcase() {
        return newChild(TestcycleDeviceTestcase.class);
    }

    public void setCertificationApplicationID(int id) {
        setRefID("CertificationApplication", id);
    }

    public void setCreatedAt() {
        set("CreatedAt", new Date());
    }

    public void setCreatedByCustomerID(int id) {
        setRefID("CreatedByCustomer", id);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setPath(String value) {
        set("Path", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }

    public void setStatus(String value) {
        set("Status", value);
    }
}
