// Stand-in for the device access library's device controller lookup.
package com.mc.device.access.utils;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

public class DeviceControllerUtils {

    /** The controller of the device, or null for no device. */
    public static DeviceController retrieveDeviceController(DeviceModel device) {
        return device == null ? null : DeviceAccessContext.getDefaultContext().getController(device);
    }

    /** The controller of the device of the given MCD, or null when there is none. */
    public static DeviceController retrieveDeviceController(Integer mcd) {
        return mcd == null ? null : retrieveDeviceController(mcd.intValue());
    }

    public static DeviceController retrieveDeviceController(int mcd) {
        return retrieveDeviceController(DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(mcd));
    }
}
