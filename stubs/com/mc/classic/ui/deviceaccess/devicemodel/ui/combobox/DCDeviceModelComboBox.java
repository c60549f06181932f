// Stand-in for the classic device model combo box: lists a "<None>" entry, then the device models of a device tracker as they come and go.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.combobox;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.list.DCDeviceModelListCellRenderer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class DCDeviceModelComboBox extends JComboBox {

    private static final String[] s_TRACKER_PROPS = {DeviceTracker.s_ADD_DEVICE, DeviceTracker.s_ADD_DEVICES,
        DeviceTracker.s_REMOVE_DEVICE, DeviceTracker.s_REMOVE_DEVICES};

    private final PropertyChangeListener m_trackerListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    };

    private DeviceTracker m_deviceTracker;

    public DCDeviceModelComboBox(DeviceTracker deviceTracker) {
        setRenderer(new DCDeviceModelListCellRenderer());
        setSourceDeviceTracker(deviceTracker);
    }

    public void setSourceDeviceTracker(DeviceTracker deviceTracker) {
        if (m_deviceTracker != null) {
            m_deviceTracker.removePropertyChangeListener(m_trackerListener, s_TRACKER_PROPS);
        }
        m_deviceTracker = deviceTracker;
        if (m_deviceTracker != null) {
            m_deviceTracker.addPropertyChangeListener(m_trackerListener, s_TRACKER_PROPS);
        }
        reload();
    }

    public void cleanup() {
        setSourceDeviceTracker(null);
    }

    /** Whether the combo box lists the model; every tracked model by default. */
    protected boolean isShown(LegacyDeviceModel model) {
        return true;
    }

    /** Lists the "<None>" entry and the tracker's models again, keeping the selection when it is still listed. */
    protected void reload() {
        Object selected = getSelectedItem();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(" <None>");
        if (m_deviceTracker != null) {
            for (LegacyDeviceModel device : m_deviceTracker.getDeviceList()) {
                if (isShown(device)) {
                    model.addElement(device);
                }
            }
        }
        if (selected != null && model.getIndexOf(selected) >= 0) {
            model.setSelectedItem(selected);
        }
        setModel(model);
    }
}
