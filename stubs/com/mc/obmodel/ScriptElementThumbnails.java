// Stand-in for the maker's data server object model: a kept ScriptElementThumbnails record.
package com.mc.obmodel;

public class ScriptElementThumbnails extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptElementThumbnails(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public byte[] getImageData() {
        return (byte[]) get("ImageData");
    }

    public void setImageData(byte[] value) {
        set("ImageData", value);
    }
}
