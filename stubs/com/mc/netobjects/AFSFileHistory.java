// Stand-in for the maker's network value object AFSFileHistory: one check-in of a file, filled by the file server client.
package com.mc.netobjects;

import java.io.Serializable;

public abstract class AFSFileHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract int getFileVersionID();

    public abstract long getCheckinFileDate();

    public abstract String getCheckinUser();

    public abstract boolean getIsFileDeleted();

    public abstract String getCheckinComment();
}
