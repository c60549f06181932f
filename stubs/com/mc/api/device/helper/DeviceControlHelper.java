// Stand-in for the device API's device control hook: decides whether a helper waits for a busy device.
package com.mc.api.device.helper;

import com.mc.api.device.Device;

public abstract class DeviceControlHelper {

    /** Whether to wait for the device to become available; false gives up at once. */
    public abstract boolean waitForDevice(Device device);
}
