// Stand-in for the maker's device log tunnel: tells whether a device can send its log.
package com.mc.common.util.tunnel.deviceLog;

import com.mc.common.ensemble.DeviceIF;

public class DeviceLogSupport {

    /** True when the device offers the on-device log script. */
    public static boolean isDeviceLoggingAvailable(DeviceIF device) {
        return device != null && device.checkMarkedScriptAvailable("deviceLog");
    }
}
