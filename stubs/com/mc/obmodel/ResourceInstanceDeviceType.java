// Stand-in for the maker's data server object model: a kept ResourceInstanceDeviceType record.
package com.mc.obmodel;

public class ResourceInstanceDeviceType extends DataObject {

    private static final long serialVersionUID = 1L;

    public ResourceInstanceDeviceType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public DeviceType getDeviceType() {
        return getRef("DeviceType", DeviceType.class);
    }

    public int getDeviceTypeID() {
        return getRefID("DeviceType");
    }

    public int getID() {
        return intID();
    }

    public ResourceInstance getResourceInstance() {
        return getRef("ResourceInstance", ResourceInstance.class);
    }

    public int getResourceInstanceID() {
        return getRefID("ResourceInstance");
    }

    public void setDeviceType(DeviceType value) {
        setRef("DeviceType", value);
    }

    public void setDeviceTypeID(int id) {
        setRefID("DeviceType", id);
    }

    public void setResourceInstance(ResourceInstance value) {
        setRef("ResourceInstance", value);
    }
}
