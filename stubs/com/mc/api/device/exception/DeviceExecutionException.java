// Stand-in for the device API's exception: a device could not carry out a command.
package com.mc.api.device.exception;

import com.mc.api.device.Device;

public class DeviceExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final transient Device m_device;

    public DeviceExecutionException(Device device, Throwable cause) {
        super("Device " + device + ": " + cause.getMessage(), cause);
        m_device = device;
    }

    public DeviceExecutionException(Device device, String message) {
        super("Device " + device + ": " + message);
        m_device = device;
    }

    public Device getDevice() {
        return m_device;
    }
}
