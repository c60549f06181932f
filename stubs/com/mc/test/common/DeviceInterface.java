// Stand-in for the maker's classic test runtime: the device the code of a migrated Java command works on.
package com.mc.test.common;

import com.mc.common.ensemble.DeviceIF;

public class DeviceInterface {

    private final DeviceIF m_deviceIF;

    public DeviceInterface(DeviceIF deviceIF) {
        m_deviceIF = deviceIF;
    }

    @Override
    public String toString() {
        return "DeviceInterface[" + m_deviceIF + "]";
    }
}
