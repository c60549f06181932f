// Stand-in for the maker's data server object model: a kept ProjectDevice record.
package com.mc.obmodel;

public class ProjectDevice extends DataObject {

    private static final long serialVersionUID = 1L;

    public ProjectDevice(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getDeviceID() {
        return getRefID("Device");
    }

    public int getProjectID() {
        return getRefID("Project");
    }

    public long getTimestamp() {
        return getLong("Timestamp");
    }

    public void setDeviceID(int id) {
        setRefID("Device", id);
    }

    public void setProjectID(int id) {
        setRefID("Project", id);
    }

    public void setTimestamp(long value) {
        set("Timestamp", value);
    }
}
