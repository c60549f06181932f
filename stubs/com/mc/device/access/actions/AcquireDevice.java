// Stand-in for the device action that acquires (locks) a virtual device for the current user.
package com.mc.device.access.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AcquireDevice extends AbstractAction {

    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;

    public AcquireDevice(DeviceModel device, int packageID, DeviceAccessContext context) {
        super("Acquire " + device.getDeviceName());
        m_device = device;
        m_context = context;
        setEnabled(device.isLockable());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (m_device.isLockable()) {
            m_context.getDeviceManager().loadDevice(m_device);
            m_device.lock();
        }
        setEnabled(m_device.isLockable());
    }
}
