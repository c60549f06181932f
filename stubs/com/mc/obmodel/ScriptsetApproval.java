// Stand-in for the maker's data server object model: a kept ScriptsetApproval record.
package com.mc.obmodel;

public class ScriptsetApproval extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptsetApproval(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public DeviceAssociation getFirstDeviceAssociation() {
        return getRef("FirstDeviceAssociation", DeviceAssociation.class);
    }

    public int getFirstDeviceAssociationID() {
        return getRefID("FirstDeviceAssociation");
    }

    public boolean getIsApproved() {
        return getBool("IsApproved");
    }

    public boolean getIsSingleDevice() {
        return getBool("IsSingleDevice");
    }

    public String getPurpose() {
        return getString("Purpose");
    }

    public Script getScript() {
        return getRef("Script", Script.class);
    }

    public int getScriptID() {
        return getRefID("Script");
    }

    public int getScriptsetID() {
        return getRefID("Scriptset");
    }

    public DeviceAssociation getSecondDeviceAssociation() {
        return getRef("SecondDeviceAssociation", DeviceAssociation.class);
    }

    public int getSecondDeviceAssociationID() {
        return getRefID("SecondDeviceAssociation");
    }

    public void setFirstDeviceAssociationID(int id) {
        setRefID("FirstDeviceAssociation", id);
    }

    public void setIsApproved(boolean value) {
        set("IsApproved", value);
    }

    public void setIsSingleDevice(boolean value) {
        set("IsSingleDevice", value);
    }

    public void setPurpose(String value) {
        set("Purpose", value);
    }

    public void setScriptID(int id) {
        setRefID("Script", id);
    }

    public void setScriptsetID(int id) {
        setRefID("Scriptset", id);
    }

    public void setSecondDeviceAssociationID(int id) {
        setRefID("SecondDeviceAssociation", id);
    }

    public void setVersion(int value) {
        set("Version", value);
    }
}
