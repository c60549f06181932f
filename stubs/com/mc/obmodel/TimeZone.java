// Stand-in for the maker's data server object model: a kept TimeZone record.
package com.mc.obmodel;

public class TimeZone extends DataObject {

    private static final long serialVersionUID = 1L;

    public TimeZone(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public TimeZone(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDescription() {
        return getString("Description");
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public String getShortDesc() {
        return getString("ShortDesc");
    }

    public void setUIDisplay(String value) {
        set("UIDisplay", value);
    }
}
