// Stand-in for the device server's input mode support of a device: a virtual device takes keys and text.
package com.mc.common.ensemble;

import com.mc.api.device.helper.KeyMode;
import com.mc.obmodel.Device;

import java.util.ArrayList;
import java.util.Collection;

public class InputModeSupport {

    private final Device m_device;

    public InputModeSupport(Device device) {
        m_device = device;
    }

    public Collection<String> getAvailableInputModes() {
        Collection<String> result = new ArrayList<>();
        for (KeyMode mode : KeyMode.values()) {
            result.add(mode.getName());
        }
        return result;
    }
}
