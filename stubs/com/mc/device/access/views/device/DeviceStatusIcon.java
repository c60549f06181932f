// Stand-in for the device status icon of the device access library: a coloured dot for the device's lock status.
package com.mc.device.access.views.device;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.device.access.models.DeviceLockState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DeviceStatusIcon implements Icon {

    public enum VisibleDeviceStatus {
        AVAILABLE(new Color(0, 160, 0)), LOCKED(new Color(200, 120, 0)), OFFLINE(Color.GRAY);

        private final Color m_color;

        VisibleDeviceStatus(Color color) {
            m_color = color;
        }

        public static VisibleDeviceStatus fromLockState(DeviceLockState lockState) {
            if (lockState == null || lockState.connectionState != BridgeConnectionState.CONNECTED) {
                return OFFLINE;
            }
            return lockState.isLocked ? LOCKED : AVAILABLE;
        }
    }

    private VisibleDeviceStatus m_status = VisibleDeviceStatus.OFFLINE;
    private boolean m_ghosted;

    public void setVisibleStatus(VisibleDeviceStatus status) {
        m_status = status;
    }

    public void setGhosted(boolean ghosted) {
        m_ghosted = ghosted;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(m_ghosted ? m_status.m_color.brighter().brighter() : m_status.m_color);
        g.fillOval(x + 1, y + 1, 10, 10);
    }

    @Override
    public int getIconWidth() {
        return 12;
    }

    @Override
    public int getIconHeight() {
        return 12;
    }
}
