// Stand-in for the maker's data server object model: a kept ProjectPublish record.
package com.mc.obmodel;

public class ProjectPublish extends DataObject {

    private static final long serialVersionUID = 1L;

    public ProjectPublish(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public boolean getIsCleanup() {
        return getBool("IsCleanup");
    }

    public long getTimestamp() {
        return getLong("Timestamp");
    }

    public void setProjectID(int id) {
        setRefID("Project", id);
    }

    public void setPublishName(String value) {
        set("PublishName", value);
    }

    public void setTimestamp(long value) {
        set("Timestamp", value);
    }
}
