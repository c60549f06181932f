// Stand-in for the device API's exception: a device helper stopped by AsynchronousUserException.
package com.mc.api.device.exception;

import com.mc.api.device.Device;
import com.mc.api.script.exception.AsynchronousUserException;

public class DeviceAsynchronousException extends DeviceExecutionException {

    private static final long serialVersionUID = 1L;

    public DeviceAsynchronousException(Device device, AsynchronousUserException cause) {
        super(device, cause);
    }
}
