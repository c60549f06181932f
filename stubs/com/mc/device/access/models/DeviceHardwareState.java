// Stand-in for a virtual device's hardware state: which hardware features are on.
package com.mc.device.access.models;

import com.mc.api.device.helper.HardwareHelper.HardwareCommand;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class DeviceHardwareState {

    private final Set<HardwareCommand> m_enabled;

    public DeviceHardwareState(Set<HardwareCommand> enabled) {
        m_enabled = enabled.isEmpty() ? EnumSet.noneOf(HardwareCommand.class) : EnumSet.copyOf(enabled);
    }

    public boolean isEnabled(HardwareCommand feature) {
        return m_enabled.contains(feature);
    }

}
