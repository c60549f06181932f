// Stand-in for the device API's exception: the device is locked by another script.
package com.mc.api.device.exception;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;

public class DeviceInUseException extends DeviceExecutionException {

    private static final long serialVersionUID = 1L;

    private final transient IScriptContext m_context;

    public DeviceInUseException(Device device, IScriptContext context) {
        super(device, "in use");
        m_context = context;
    }

    /** The context of the script that wanted the device. */
    public IScriptContext getContext() {
        return m_context;
    }
}
