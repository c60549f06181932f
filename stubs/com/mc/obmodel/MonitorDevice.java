// Stand-in for the maker's data server object model: a kept MonitorDevice record.
package com.mc.obmodel;

public class MonitorDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public MonitorDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public void setDevice(Device value) {
        setRef("Device", value);
    }

    public void setGroupNum(int value) {
        set("GroupNum", value);
    }

    public void setMonitor(Monitor value) {
        setRef("Monitor", value);
    }

    public void setSimCard(SimCard value) {
        setRef("SimCard", value);
    }

    public void setSlotNum(Integer value) {
        set("SlotNum", value);
    }
}
