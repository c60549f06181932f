// Stand-in for the device API's exception: a device helper stopped by InterruptedException.
package com.mc.api.device.exception;

import com.mc.api.device.Device;

public class DeviceInterruptedException extends DeviceExecutionException {

    private static final long serialVersionUID = 1L;

    public DeviceInterruptedException(Device device, InterruptedException cause) {
        super(device, cause);
    }
}
