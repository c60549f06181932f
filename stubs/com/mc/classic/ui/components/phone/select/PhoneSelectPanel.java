// Stand-in for the maker's classic UI library: panel listing the tracked devices, one selectable button each, over the selected device's screen.
package com.mc.classic.ui.components.phone.select;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Shows a toggle button per device of the model's tracker; pressing one selects that device, whose
 * screen panel (kept by the device model under the model's device tag) is shown below the buttons.
 * The panel follows the tracker while it is shown.
 */
public class PhoneSelectPanel extends JPanel implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private final IPhoneSelectModel m_phoneSelectModel;
    private final JPanel m_buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private boolean m_listening;

    public PhoneSelectPanel(PanelParent panelParent, IPhoneSelectModel phoneSelectModel) {
        super(new BorderLayout());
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
        m_buttons.removeAll();
        final DeviceTracker tracker = m_phoneSelectModel.getDeviceTracker();
        ButtonGroup group = new ButtonGroup();
        LegacyDeviceModel selected = tracker.getSelectedDevice();
        for (final LegacyDeviceModel model : tracker.getDeviceList()) {
            JToggleButton button = new JToggleButton(model.getDeviceName());
            button.setSelected(model == selected);
            button.addActionListener(e -> tracker.setSelectedDevice(model));
            group.add(button);
            m_buttons.add(button);
        }
        if (m_buttons.getComponentCount() == 0) {
            m_buttons.add(new JLabel("No device selected"));
        }
        add(m_buttons, BorderLayout.NORTH);
        String tag = m_phoneSelectModel.getDeviceTag();
        JScrollPane screen = selected != null && tag != null ? selected.getPhoneOuterScrollPanel(tag) : null;
        if (screen != null) {
            add(screen, BorderLayout.CENTER);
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
