// Stand-in for the maker's data server object model: a kept Customer record.
package com.mc.obmodel;

public class Customer extends DataCollection {

    private static final long serialVersionUID = 1L;

    public Customer(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public Customer(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public DapErrorCode[] allDapErrorCode() {
        return children(DapErrorCode.class, "Customer", Customer.class);
    }

    public AccountType getAccountType() {
        return getRef("AccountType", AccountType.class);
    }

    public String getCompany() {
        return getString("Company");
    }

    public CustomerFeature[] getCustomerFeatures() {
        return children(CustomerFeature.class, "Customer", Customer.class);
    }

    public CustomerPackageInstance[] getCustomerPackageInstances() {
        return children(CustomerPackageInstance.class, "Customer", Customer.class);
    }

    public CustomerScriptrunner[] getCustomerScriptrunners() {
        return children(CustomerScriptrunner.class, "Customer", Customer.class);
    }

    public CustomerSim[] getCustomerSims() {
        return children(CustomerSim.class, "Customer", Customer.class);
    }

    public int getID() {
        return intID();
    }

    public KpiGroup[] getKpiGroups() {
        return children(KpiGroup.class, "Customer", Customer.class);
    }

    public String getName() {
        return getString("Name");
    }

    public ResourceLibrary[] getResourceLibrarys() {
        return children(ResourceLibrary.class, "Customer", Customer.class);
    }

    public UserGroup[] getUserGroups() {
        return children(UserGroup.class, "Customer", Customer.class);
    }

    public DapErrorCode newDapErrorCode() {
        return newChild(DapErrorCode.class);
    }
}
