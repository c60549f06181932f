// Stand-in for the maker's data server object model: a kept FileVersion record.
package com.mc.obmodel;

public class FileVersion extends DataCollection {

    private static final long serialVersionUID = 1L;

    public FileVersion(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public FileData[] getFileDatas() {
        return children(FileData.class, "FileVersion", FileVersion.class);
    }
}
