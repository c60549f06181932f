// Stand-in for the device access library's name filter: devices whose name holds the current filter text.
package com.mc.device.access.utils;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;

import java.util.concurrent.atomic.AtomicReference;

public class DeviceNameFilter implements DeviceFilter {

    private final AtomicReference<String> m_nameFilter;

    public DeviceNameFilter(AtomicReference<String> nameFilter) {
        m_nameFilter = nameFilter;
    }

    @Override
    public boolean isIncluded(DeviceModel device) {
        String filter = m_nameFilter.get();
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        String name = device.getDeviceName();
        return name != null && name.toLowerCase().contains(filter.trim().toLowerCase());
    }
}
