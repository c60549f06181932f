// Stand-in for the device info panel of the device access library: a device's icon, name and carrier, as a list row.
package com.mc.device.access.views.device;

import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DeviceInfoPanel extends JPanel {

    protected final DeviceController m_deviceController;
    protected final JLabel m_iconLabel = new JLabel();
    protected final JLabel m_nameLabel = new JLabel();
    protected final JLabel m_carrierLabel = new JLabel();
    protected final DeviceStatusIcon m_stateIcon = new DeviceStatusIcon();
    protected final JLabel m_stateLabel = new JLabel(m_stateIcon);
    protected final JPanel m_centralPanel = new JPanel();
    protected String m_carrierName = "";

    public DeviceInfoPanel(DeviceController deviceController) {
        super(new BorderLayout(6, 0));
        m_deviceController = deviceController;
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        m_carrierLabel.setForeground(Color.GRAY);
        m_centralPanel.setOpaque(false);
        m_centralPanel.setLayout(new BoxLayout(m_centralPanel, BoxLayout.Y_AXIS));
        m_centralPanel.add(m_nameLabel);
        m_centralPanel.add(m_carrierLabel);
        add(m_iconLabel, BorderLayout.WEST);
        add(m_centralPanel, BorderLayout.CENTER);
        add(m_stateLabel, BorderLayout.EAST);
        refreshPanelState();
    }

    /** Reads the device's name, carrier, icon and lock state again. */
    public void refreshPanelState() {
        DeviceModel device = m_deviceController.getModel();
        m_nameLabel.setText(device.getDeviceName());
        m_iconLabel.setIcon(m_deviceController.getDeviceIcon());
        String carrier = device.getCarrierName();
        m_carrierName = carrier != null ? carrier : "";
        m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.fromLockState(device.getDeviceLockState()));
        m_stateIcon.setGhosted(device.isGhosted());
        m_stateLabel.repaint();
    }

    /** Shows the row as selected or not; the carrier label shows the carrier name as last refreshed. */
    public void setSelected(boolean isSelected) {
        setBackground(isSelected ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("List.background"));
        m_nameLabel.setForeground(isSelected ? UIManager.getColor("List.selectionForeground") : UIManager.getColor("List.foreground"));
        m_carrierLabel.setText(m_carrierName);
    }
}
