// Stand-in for the maker's data server object model: a kept ImageData record.
package com.mc.obmodel;

public class ImageData extends DataObject {

    private static final long serialVersionUID = 1L;

    public ImageData(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ImageData(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public byte[] getImageBytes() {
        return (byte[]) get("ImageBytes");
    }

    public void setImageBytes(byte[] value) {
        set("ImageBytes", value);
    }
}
