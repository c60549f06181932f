// Stand-in for the maker's classic UI library: panel listing the tracked devices, one selectable button each.
package com.mc.classic.ui.components.phone.select;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Shows a toggle button per device of the model's tracker; pressing one selects that device. The
 * panel follows the tracker while it is shown.
 */
public class PhoneSelectPanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private final IPhoneSelectModel m_phoneSelectModel;
    private boolean m_listening;

    public PhoneSelectPanel(PanelParent panelParent, IPhoneSelectModel phoneSelectModel) {
        super(new FlowLayout(FlowLayout.LEFT));
        m_phoneSelectModel = phoneSelectModel;
        rebuild();
    }

    public IPhoneSelectModel getPhoneSelectModel() {
        return m_phoneSelectModel;
    }

    public void panelVisible() {
        if (!m_listening) {
            m_phoneSelectModel.getDeviceTracker().addPropertyChangeListener(this);
            m_listening = true;
        }
        rebuild();
    }

    public void panelInvisible() {
        if (m_listening) {
            m_phoneSelectModel.getDeviceTracker().removePropertyChangeListener(this);
            m_listening = false;
        }
    }

    private void rebuild() {
        removeAll();
        final DeviceTracker tracker = m_phoneSelectModel.getDeviceTracker();
        ButtonGroup group = new ButtonGroup();
        LegacyDeviceModel selected = tracker.getSelectedDevice();
        for (final LegacyDeviceModel model : tracker.getDeviceList()) {
            JToggleButton button = new JToggleButton(model.getDeviceName());
            button.setSelected(model == selected);
            button.addActionListener(e -> tracker.setSelectedDevice(model));
            group.add(button);
            add(button);
        }
        if (getComponentCount() == 0) {
            add(new JLabel("No device selected"));
        }
        revalidate();
        repaint();
    }

    /** Any change of the tracked devices or of the selection redraws the buttons. */
    public void propertyChange(PropertyChangeEvent evt) {
        if (SwingUtilities.isEventDispatchThread()) {
            rebuild();
        } else {
            SwingUtilities.invokeLater(this::rebuild);
        }
    }
}
