// Stand-in for the maker's data server object model: a kept FileData record.
package com.mc.obmodel;

public class FileData extends DataObject {

    private static final long serialVersionUID = 1L;

    public FileData(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public void setFileData(byte[] value) {
        set("FileData", value);
    }
}
