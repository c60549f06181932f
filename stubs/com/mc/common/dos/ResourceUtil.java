// Stand-in for the resource utilities of the device object store: macros and their scriptsets.
package com.mc.common.dos;

import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Scriptset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ResourceUtil {

    public static boolean isMacro(ResourceBundle resourceBundle) {
        return resourceBundle != null && resourceBundle.getResourceTypeID() == ResourceID.MACRO.id;
    }

    public static boolean isMacro(Scriptset scriptset) {
        if (scriptset == null) {
            return false;
        }
        ResourceInstance instance = scriptset.getResourceInstance();
        return instance != null && isMacro(instance.getResourceBundle());
    }

    /** The scriptsets of every instance of the macro. */
    public static List<Scriptset> getMacroScriptsets(ResourceBundle resourceBundle) {
        List<Scriptset> result = new ArrayList<>();
        for (ResourceInstance instance : resourceBundle.getResourceInstances()) {
            result.addAll(Arrays.asList(instance.getScriptsets()));
        }
        return result;
    }

    /** The scriptsets of the macro's instances made for the device types of the devices. */
    public static List<Scriptset> getMacroScriptsets(ResourceBundle resourceBundle, Vector<Device> devices) {
        List<Scriptset> result = new ArrayList<>();
        for (ResourceInstance instance : resourceBundle.getResourceInstances()) {
            if (hasDeviceType(instance, devices)) {
                result.addAll(Arrays.asList(instance.getScriptsets()));
            }
        }
        return result;
    }

    /** The parameters of the macro the scriptset belongs to. */
    public static List<Object> getResourceBundleParameters(Scriptset scriptset) {
        List<Object> result = new ArrayList<>();
        if (isMacro(scriptset)) {
            result.addAll(Arrays.asList(scriptset.getResourceInstance().getResourceBundle().getResourceBundleParameters()));
        }
        return result;
    }

    private static boolean hasDeviceType(ResourceInstance instance, Vector<Device> devices) {
        for (ResourceInstanceDeviceType deviceType : instance.getResourceInstanceDeviceTypes()) {
            for (Device device : devices) {
                if (device != null && device.getDeviceTypeID() == deviceType.getDeviceTypeID()) {
                    return true;
                }
            }
        }
        return false;
    }
}
