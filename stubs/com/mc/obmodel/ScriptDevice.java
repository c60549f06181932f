// Stand-in for the maker's data server object model: a kept ScriptDevice record.
package com.mc.obmodel;

public class ScriptDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public Device getDevice() {
        return getRef("Device", Device.class);
    }

    public int getDeviceID() {
        return getRefID("Device");
    }

    public int getPackageInstanceID() {
        return getRefID("PackageInstance");
    }

    public Script getScript() {
        return getRef("Script", Script.class);
    }

    public SimCard getSimCard() {
        return getRef("SimCard", SimCard.class);
    }

    public int getSlotNum() {
        return getInt("SlotNum");
    }

    public void setDevice(Device value) {
        setRef("Device", value);
    }

    public void setPackageInstanceID(int id) {
        setRefID("PackageInstance", id);
    }

    public void setScript(Script value) {
        setRef("Script", value);
    }

    public void setSimCardID(int id) {
        setRefID("SimCard", id);
    }

    public void setSlotNum(int value) {
        set("SlotNum", value);
    }
}
