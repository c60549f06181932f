// Stand-in for the device access library's device source of one fixed device.
package com.mc.device.access.utils;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;

public class SingleDeviceDeviceProvider implements DeviceProvider {

    private final DeviceIF m_device;

    public SingleDeviceDeviceProvider(DeviceIF device) {
        m_device = device;
    }

    @Override
    public DeviceModel getSelectedDevice() {
        if (m_device == null) {
            return null;
        }
        return DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(m_device.getDevice());
    }

    @Override
    public boolean isDeviceSelected() {
        return getSelectedDevice() != null;
    }

    /** The device never changes, so there is nothing to tell a listener. */
    @Override
    public void addSelectionListener(DeviceSelectionListener listener) {
    }

    @Override
    public void removeSelectionListener(DeviceSelectionListener listener) {
    }
}
