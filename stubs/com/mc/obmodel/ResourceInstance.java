// Stand-in for the maker's data server object model: a kept ResourceInstance record.
package com.mc.obmodel;

public class ResourceInstance extends DataObject {

    private static final long serialVersionUID = 1L;

    public ResourceInstance(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public ImageHeader getImageHeader() {
        return getRef("ImageHeader", ImageHeader.class);
    }

    public String getImageHeaderID() {
        ImageHeader ref = getRef("ImageHeader", ImageHeader.class);
        return ref != null ? ref.getID() : getString("ImageHeaderID");
    }

    public boolean getIsImplemented() {
        return getBool("IsImplemented");
    }

    public ResourceBundle getResourceBundle() {
        return getRef("ResourceBundle", ResourceBundle.class);
    }

    public ResourceInstanceDeviceType[] getResourceInstanceDeviceTypes() {
        return children(ResourceInstanceDeviceType.class, "ResourceInstance", ResourceInstance.class);
    }

    public Scriptset[] getScriptsets() {
        return children(Scriptset.class, "ResourceInstance", ResourceInstance.class);
    }

    public String getXmlData() {
        return getString("XmlData");
    }

    public void setImageHeader(ImageHeader value) {
        setRef("ImageHeader", value);
    }

    public void setIsImplemented(boolean value) {
        set("IsImplemented", value);
    }

    public void setResourceBundle(ResourceBundle value) {
        setRef("ResourceBundle", value);
    }

    public void setXmlData(String value) {
        set("XmlData", value);
    }
}
