// Stand-in for the device action that releases a virtual device the current user locked.
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ReleaseDevice extends AbstractAction {

    private final DeviceModel m_device;

    public ReleaseDevice(DeviceModel device, DAStudioContext context) {
        super("Release " + device.getDeviceName());
        m_device = device;
        setEnabled(device.isLocked());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (m_device.isLocked()) {
            m_device.unlock();
        }
        setEnabled(m_device.isLocked());
    }
}
