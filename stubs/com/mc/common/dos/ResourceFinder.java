// Stand-in for the resource finder of the device object store: looks resources up in the data store.
package com.mc.common.dos;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceFinder {

    /** The instance of the resource made for the device type, or null. */
    public static ResourceInstance findResourceInstanceHavingDevice(ResourceBundle resourceBundle, int deviceTypeID,
            DataAccess dataAccess) {
        ResourceInstanceDeviceType deviceType = findResourceInstanceDeviceTypeByDeviceType(resourceBundle, deviceTypeID,
                false);
        return deviceType == null ? null : deviceType.getResourceInstance();
    }

    /** The resource's link to the device type, or null; implementedOnly skips instances not implemented. */
    public static ResourceInstanceDeviceType findResourceInstanceDeviceTypeByDeviceType(ResourceBundle resourceBundle,
            int deviceTypeID, boolean implementedOnly) {
        for (ResourceInstance instance : resourceBundle.getResourceInstances()) {
            if (implementedOnly && !instance.getIsImplemented()) {
                continue;
            }
            for (ResourceInstanceDeviceType deviceType : instance.getResourceInstanceDeviceTypes()) {
                if (deviceType.getDeviceTypeID() == deviceTypeID) {
                    return deviceType;
                }
            }
        }
        return null;
    }

    /** For each device type of the resource, a device of that type (when the store has one). */
    public static Map<ResourceInstanceDeviceType, Device> findDeviceMapForDeviceTypes(ResourceBundle resourceBundle,
            DataAccess dataAccess) {
        Map<ResourceInstanceDeviceType, Device> result = new LinkedHashMap<>();
        for (ResourceInstance instance : resourceBundle.getResourceInstances()) {
            result.putAll(findDeviceMapForDeviceTypes(instance, dataAccess));
        }
        return result;
    }

    public static Map<ResourceInstanceDeviceType, Device> findDeviceMapForDeviceTypes(ResourceInstance instance,
            DataAccess dataAccess) {
        Map<ResourceInstanceDeviceType, Device> result = new LinkedHashMap<>();
        DataObject[] devices = dataAccess.getTrackingObjects(Device.class);
        for (ResourceInstanceDeviceType deviceType : instance.getResourceInstanceDeviceTypes()) {
            for (DataObject object : devices) {
                if (((Device) object).getDeviceTypeID() == deviceType.getDeviceTypeID()) {
                    result.put(deviceType, (Device) object);
                    break;
                }
            }
        }
        return result;
    }

    /** The resource of the type with the name (ignoring case), or null. */
    public static ResourceBundle findByNameAndTypeId(String name, int resourceTypeID, DataAccess dataAccess) {
        for (DataObject object : dataAccess.getTrackingObjects(ResourceBundle.class)) {
            ResourceBundle bundle = (ResourceBundle) object;
            if (bundle.getResourceTypeID() == resourceTypeID && bundle.getName() != null
                    && bundle.getName().equalsIgnoreCase(name)) {
                return bundle;
            }
        }
        return null;
    }

    /** The base name, or the base name with the first number that makes it unused for the type. */
    public static String getNextAvailableName(String baseName, int resourceTypeID, DataAccess dataAccess) {
        String name = baseName;
        for (int i = 1; findByNameAndTypeId(name, resourceTypeID, dataAccess) != null; i++) {
            name = baseName + " " + i;
        }
        return name;
    }
}
