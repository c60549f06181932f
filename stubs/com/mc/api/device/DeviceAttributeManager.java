// Stand-in for the device API's attribute manager: the attribute values (device type) implementations of devices are keyed by.
package com.mc.api.device;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public abstract class DeviceAttributeManager {

    /** The attribute a device's implementations are chosen by. */
    public static final String s_DEVICE_TYPE = "DeviceType";

    private static final String s_DEVICE_TYPE_PREFIX = "devicetype:";
    private static final String s_DEVICE_PREFIX = "device:";

    protected final DataAccess m_dataAccess;

    protected DeviceAttributeManager(DataAccess dataAccess) {
        m_dataAccess = dataAccess;
    }

    /** Whether the manager follows the device. */
    public abstract boolean tracksDevice(Device device);

    public Collection<String> getAttributeTypes() {
        return Collections.unmodifiableList(Arrays.asList(s_DEVICE_TYPE));
    }

    /** The device's value of the device type attribute: its device type, or the device itself. */
    public static String getCurrentDeviceTypeAttributeValue(Device device, boolean useDeviceGUID) {
        return useDeviceGUID ? s_DEVICE_PREFIX + device.getID() + ":" + device.getName()
                : s_DEVICE_TYPE_PREFIX + device.getDeviceTypeID() + ":" + device.getDeviceType();
    }

    /** The value as shown to the user: the name it carries. */
    public static String getDisplayValue(String attributeValue) {
        if (attributeValue == null) {
            return "";
        }
        if (attributeValue.startsWith(s_DEVICE_TYPE_PREFIX) || attributeValue.startsWith(s_DEVICE_PREFIX)) {
            String[] parts = attributeValue.split(":", 3);
            return parts.length == 3 ? parts[2] : attributeValue;
        }
        return attributeValue;
    }

    /** The value as it can stand in a file name. */
    public static String getCleanAttributeValue(String attributeValue) {
        return attributeValue.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
