// Stand-in for the maker's data server object model: a kept ImageHeader record.
package com.mc.obmodel;

import java.util.UUID;

public class ImageHeader extends DataObject {

    private static final long serialVersionUID = 1L;

    public ImageHeader(DataAccess dataAccess, boolean isNew) {
        this(dataAccess, null, isNew);
    }

    public ImageHeader(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
        if (isNew) {
            m_values.put("ID", UUID.randomUUID().toString());
        }
    }

    public String getID() {
        return getString("ID");
    }

    public ImageData getImageData() {
        return getRef("ImageData", ImageData.class);
    }

    public String getImageFormat() {
        return getString("ImageFormat");
    }

    public int getVersion() {
        return getInt("Version");
    }

    public void setID(String id) {
        set("ID", id);
    }

    public void setImageData(ImageData value) {
        setRef("ImageData", value);
    }

    public void setImageFormat(String value) {
        set("ImageFormat", value);
    }

    public void setVersion(int value) {
        set("Version", value);
    }
}
