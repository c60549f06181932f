// Stand-in for the maker's scripting API: run settings of a multi-device test case (primary and named secondary devices).
package com.mc.api.testcase.helper;

import com.mc.api.device.Device;
import com.mc.api.script.helper.ScriptHelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiDeviceTestCaseHelper extends ScriptHelper {

    private final Map<String, Device> m_secondaryDevices = new LinkedHashMap<String, Device>();

    /** Binds a device to the named slot of the test case. */
    public void setSecondaryDevice(String slotName, Device device) {
        m_secondaryDevices.put(slotName, device);
    }

    public Map<String, Device> getSecondaryDevices() {
        return Collections.unmodifiableMap(m_secondaryDevices);
    }
}
