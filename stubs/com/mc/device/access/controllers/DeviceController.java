// Stand-in for the device controller of the device access library: drives one virtual device and the views that show it.
package com.mc.device.access.controllers;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.actions.WaitForDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.controllers.Controller;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

public class DeviceController implements Controller {

    private static final int s_ICON_HEIGHT = 48;

    private final DeviceModel m_model;
    private final DeviceAccessContext m_context;
    private final List<JComponent> m_infoConsumers = new CopyOnWriteArrayList<>();
    private final List<Runnable> m_panelListeners = new CopyOnWriteArrayList<>();
    private volatile Icon m_deviceIcon;
    private volatile boolean m_panelMasked;

    public DeviceController(DeviceModel model, DeviceAccessContext context) {
        m_model = model;
        m_context = context;
    }

    public DeviceModel getModel() {
        return m_model;
    }

    public int getMCD() {
        return m_model.getMCD();
    }

    @Override
    public String getName() {
        return m_model.getDeviceName();
    }

    /** Repaints the components showing the device's info and tells the device views. */
    @Override
    public void refreshViews() {
        m_deviceIcon = null;
        for (JComponent consumer : m_infoConsumers) {
            consumer.repaint();
        }
        firePanelChanged();
    }

    /** A small picture of the device's current screen; made now if it was not loaded yet. */
    public Icon getDeviceIcon() {
        if (m_deviceIcon == null) {
            m_deviceIcon = createIcon();
        }
        return m_deviceIcon;
    }

    /** Makes the device's icon in the background and repaints the components showing the device's info. */
    public void startLoadingDeviceIcon() {
        if (m_deviceIcon != null) {
            return;
        }
        m_context.getBackgroundTaskManager().executeTask("load device icon", new Runnable() {
            @Override
            public void run() {
                m_deviceIcon = createIcon();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        for (JComponent consumer : m_infoConsumers) {
                            consumer.repaint();
                        }
                    }
                });
            }
        });
    }

    public void addDeviceInfoPanelConsumer(JComponent consumer) {
        if (!m_infoConsumers.contains(consumer)) {
            m_infoConsumers.add(consumer);
        }
    }

    /** The device menu: acquire, wait for or release the device. */
    public JMenu buildContextMenu(int packageID) {
        JMenu menu = new JMenu(getName());
        if (m_model.isLocked()) {
            menu.add(new ReleaseDevice(m_model, m_context));
        } else if (m_model.isWaitable()) {
            menu.add(new WaitForDevice(m_model, packageID, m_context));
        } else {
            menu.add(new AcquireDevice(m_model, packageID, m_context));
        }
        return menu;
    }

    /** Covers the device's screen in the views showing it (while recording runs elsewhere). */
    public void maskDevicePanel() {
        m_panelMasked = true;
        firePanelChanged();
    }

    public void showDevicePanel() {
        m_panelMasked = false;
        firePanelChanged();
    }

    public boolean isDevicePanelMasked() {
        return m_panelMasked;
    }

    public void addPanelListener(Runnable listener) {
        m_panelListeners.add(listener);
    }

    public void removePanelListener(Runnable listener) {
        m_panelListeners.remove(listener);
    }

    private void firePanelChanged() {
        for (Runnable listener : m_panelListeners) {
            listener.run();
        }
    }

    private Icon createIcon() {
        BufferedImage screen = m_model.getDeviceIF().getScreen();
        int width = Math.max(1, screen.getWidth() * s_ICON_HEIGHT / screen.getHeight());
        return new ImageIcon(screen.getScaledInstance(width, s_ICON_HEIGHT, Image.SCALE_SMOOTH));
    }

    @Override
    public String toString() {
        return getName();
    }
}
