// Stand-in for the device provider panel of the device access library: shows the screen of one virtual device, with its menu on right click.
package com.mc.device.access.views.device;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DeviceProviderPanel extends JPanel {

    /** Gives the package a device is used through. */
    public interface DevicePackageResolver {

        int resolvePackageID(DeviceModel deviceModel);
    }

    private final DevicePackageResolver m_packageResolver;
    private final DeviceAccessContext m_context;
    private final JLabel m_title = new JLabel();
    private final DeviceScreenView m_screenView = new DeviceScreenView(null);
    private final Runnable m_panelListener = new Runnable() {
        @Override
        public void run() {
            m_screenView.setMasked(m_controller != null && m_controller.isDevicePanelMasked());
        }
    };
    private DevicePopupProvider m_popupProvider;
    private DeviceController m_controller;

    public DeviceProviderPanel(DevicePackageResolver packageResolver, DeviceAccessContext context) {
        super(new BorderLayout());
        m_packageResolver = packageResolver;
        m_context = context;
        add(m_title, BorderLayout.NORTH);
        add(m_screenView, BorderLayout.CENTER);
        MouseAdapter popupListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        };
        m_title.addMouseListener(popupListener);
        m_screenView.addMouseListener(popupListener);
    }

    public DeviceModel getDevice() {
        return m_controller != null ? m_controller.getModel() : null;
    }

    /** Shows the device's screen (nothing for null). */
    public void showDevice(DeviceModel device) {
        if (m_controller != null) {
            m_controller.removePanelListener(m_panelListener);
        }
        m_controller = device != null ? m_context.getController(device) : null;
        if (m_controller != null) {
            m_controller.addPanelListener(m_panelListener);
            m_title.setText(device.getDeviceName() + " (package " + m_packageResolver.resolvePackageID(device) + ")");
            m_screenView.setDevice(device.getDeviceIF());
        } else {
            m_title.setText("");
            m_screenView.setDevice(null);
        }
        m_panelListener.run();
        revalidate();
        repaint();
    }

    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_popupProvider = popupProvider;
    }

    public void cleanup() {
        showDevice(null);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && m_popupProvider != null && m_controller != null) {
            JPopupMenu menu = m_popupProvider.getPopupMenu(m_controller);
            if (menu != null) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
