// Stand-in for the device action that waits until a virtual device is free, then acquires it.
package com.mc.device.access.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WaitForDevice extends AbstractAction {

    private final DeviceModel m_device;
    private final AcquireDevice m_acquire;

    public WaitForDevice(DeviceModel device, int packageID, DeviceAccessContext context) {
        super("Wait for " + device.getDeviceName());
        m_device = device;
        m_acquire = new AcquireDevice(device, packageID, context);
        setEnabled(device.isWaitable());
    }

    /** Acquires the device now if it is free, else as soon as its lock is released. */
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (m_device.isLockable()) {
            m_acquire.actionPerformed(e);
            return;
        }
        setEnabled(false);
        m_device.addDeviceEventListener(new DeviceModelEventListenerAdapter() {
            @Override
            public void deviceLockUpdated(DeviceLockState lockState) {
                if (!lockState.isLocked) {
                    m_device.removeDeviceEventListener(this);
                    m_acquire.actionPerformed(e);
                }
            }
        });
    }
}
