// Stand-in for the maker's classic script command model: finds a resource bundle and its instance for a device type.
package com.mc.script;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;

public class ResourceResolve {
    private ResourceResolve() {
    }

    public static ResourceBundle getResourceBundle(DataAccess dataAccess, int resourceBundleID) {
        if (dataAccess == null || resourceBundleID <= 0)
            return null;
        return dataAccess.findObject(ResourceBundle.class, resourceBundleID);
    }

    /** The bundle's instance made for the device type, or null when it has none. */
    public static ResourceInstance getResourceInstance(ResourceBundle resourceBundle, int deviceTypeID) {
        if (resourceBundle == null)
            return null;
        ResourceInstance[] instances = resourceBundle.getResourceInstances();
        if (instances == null)
            return null;
        for (ResourceInstance instance : instances) {
            ResourceInstanceDeviceType[] deviceTypes = instance.getResourceInstanceDeviceTypes();
            if (deviceTypes == null)
                continue;
            for (ResourceInstanceDeviceType deviceType : deviceTypes) {
                if (deviceType.getDeviceTypeID() == deviceTypeID)
                    return instance;
            }
        }
        return null;
    }
}
