/*
 * Shows one device in a single row: its name, its carrier and a lock-state icon docked on the
 * right. display(DeviceController) records the controller's device icon and passes its model on.
 * display(DeviceModel) first resets every field to blank defaults and a locked icon, then fills in
 * what the model has loaded. This lets one panel be reused, as in a list renderer, without showing
 * stale data. Users in the super or support roles see names prefixed with the device id.
 */
package com.mc.scripting.ui.common.views.project.panel;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceStatusIcon;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Display small panel with basic information for one device
 */
public class SmallDeviceInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_nameLabel = new JLabel(" ");
    protected final JLabel m_carrierLabel = new JLabel(" ");
    protected final LinkLabel m_knownIssuesLabel;
    protected final JLabel m_deviceIconLabel;
    protected final JLabel m_stateIconLabel;
    protected final DeviceStatusIcon m_stateIcon = new DeviceStatusIcon();
    /**
     * Set only by display(DeviceController). display(DeviceModel) applies whatever icon was last
     * recorded.
     */
    protected Icon m_deviceIcon;
    protected String m_deviceName;
    protected String m_carrierName;
    private boolean m_hasKnownIssues;

    public SmallDeviceInfoPanel() {
        m_stateIconLabel = new JLabel(m_stateIcon);
        m_stateIconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));

        m_deviceIconLabel = new JLabel();
        m_deviceIconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        m_deviceIconLabel.setMaximumSize(new Dimension(25, 32));
        m_deviceIconLabel.setHorizontalTextPosition( JLabel.CENTER );
        m_deviceIconLabel.setVerticalTextPosition( JLabel.CENTER );

        // Hidden until a displayed device has known issues or a connection problem.
        m_knownIssuesLabel = new LinkLabel("Known issues...");
        m_knownIssuesLabel.setVisible(false);

        setLayout(new MigLayout("fill", "[][][][]", "5[]5"));
        add(m_nameLabel);
        add(m_carrierLabel);
        add(m_stateIconLabel, "dock east");

        ComponentUtils.makeWhite(this);
    }



    public void display(DeviceController deviceController) {
        if (deviceController != null) {
            m_deviceIcon = deviceController.getDeviceIcon();

            display(deviceController.getModel());
        } else {
            m_deviceIcon = null;

            display((DeviceModel) null);
        }
    }

    public void display(DeviceModel deviceModel) {
        m_hasKnownIssues = false;
        m_deviceName = " ";
        m_carrierName = " ";
        // Locked is the default state when there is no model or its descriptor is not loaded yet.
        m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.LOCKED);

        if (deviceModel != null) {
            m_hasKnownIssues = hasKnownIssues(deviceModel);
            m_deviceName = getName(deviceModel);

            // Carrier and lock state are read only once the model or its descriptor is loaded.
            // Otherwise the blank defaults stay.
            if (deviceModel.isLoaded() || deviceModel.isDescriptorLoaded()) {
                m_carrierName = deviceModel.getCarrierName();
                updateDeviceLockState(deviceModel);
            }
        }

        m_nameLabel.setText(m_deviceName);
        m_carrierLabel.setText(m_carrierName);
        m_knownIssuesLabel.setVisible(m_hasKnownIssues);

        m_stateIconLabel.setIcon(m_stateIcon);
        m_deviceIconLabel.setIcon(m_deviceIcon);
    }

    /**
     * Regular users get the plain device name. Super or support users get the id in brackets, so
     * id 42 named Demo gives "[42] Demo", or the loading message while the descriptor is not
     * loaded.
     */
    public String getName(DeviceModel m_model) {
        if (!StaticCustomerModel.isRoleMCSuperUser() && !StaticCustomerModel.isRoleSupportUser()) {
            return m_model.getDeviceName();
        } else {
            if (m_model.isDescriptorLoaded()) {
                return "[" + m_model.getMCD() + "] " + m_model.getDeviceName();
            } else {
                return Messages.MSG_COMPONENT_LOADING;
            }
        }
    }

    /**
     * Changes the icon only when the descriptor is loaded. The ghosted mark shows only for super
     * or support users.
     */
    protected void updateDeviceLockState(DeviceModel deviceModel) {
        if (deviceModel.isDescriptorLoaded()) {
            DeviceLockState lockState = deviceModel.getDeviceLockState();
            m_stateIcon.setVisibleStatus(DeviceStatusIcon.VisibleDeviceStatus.fromLockState(lockState));

            boolean isInternalUser = StaticCustomerModel.isRoleMCSuperUser() || StaticCustomerModel.isRoleSupportUser();
            boolean isGhosted = deviceModel.isGhosted();
            m_stateIcon.setGhosted(isInternalUser && isGhosted);
        }
    }

    /**
     * True when the model reports known issues or the bridge connection is DISCONNECTED or ERROR.
     * Always false before the descriptor is loaded.
     */
    protected boolean hasKnownIssues(DeviceModel deviceModel) {
        if (deviceModel.isDescriptorLoaded()) {
            boolean hasKnownIssues = deviceModel.hasKnownIssues();

            DeviceLockState lockState = deviceModel.getDeviceLockState();
            boolean hasDeviceProblem = lockState.connectionState == BridgeConnectionState.DISCONNECTED ||
                lockState.connectionState == BridgeConnectionState.ERROR;

            return hasKnownIssues || hasDeviceProblem;
        } else {
            return false;
        }
    }

    /**
     * Pushes the colour to every child, so a renderer's selection foreground reaches the labels'
     * text.
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        for (Component c : getComponents()) {
            c.setForeground(fg);
        }
    }

}
