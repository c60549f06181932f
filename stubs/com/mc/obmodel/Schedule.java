// Stand-in for the maker's data server object model: a kept Schedule record.
package com.mc.obmodel;

import java.util.Date;

public class Schedule extends DataObject {

    private static final long serialVersionUID = 1L;

    public Schedule(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getCreatedAtString() {
        return getDateString("CreatedAt");
    }

    public String getLastModifiedString() {
        return getDateString("LastModified");
    }
}
