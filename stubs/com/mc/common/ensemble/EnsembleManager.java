// Stand-in for the device server connection: hands out one virtual device per data store device.
package com.mc.common.ensemble;

import com.mc.obmodel.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnsembleManager {

    private static final EnsembleManager s_instance = new EnsembleManager();

    private final Map<Integer, DeviceIF> m_devices = new LinkedHashMap<>();

    public static EnsembleManager getInstance() {
        return s_instance;
    }

    public synchronized DeviceIF getDeviceInterface(Device device) {
        if (device == null) {
            return null;
        }
        DeviceIF result = m_devices.get(device.getID());
        if (result == null) {
            result = new DeviceIF(device);
            m_devices.put(device.getID(), result);
        }
        return result;
    }

    public synchronized Collection<DeviceIF> getPrimaryLockedDevices() {
        Collection<DeviceIF> result = new ArrayList<>();
        for (DeviceIF device : m_devices.values()) {
            if (device.getIsLockedPrimary()) {
                result.add(device);
            }
        }
        return result;
    }
}
