// Stand-in for the classic UI's device model: a device model of the device stand-in as the classic script editors see it (slot, script device, phone panels).
package com.mc.classic.ui.deviceaccess.devicemodel.model;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.views.device.DeviceScreenView;
import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptDevice;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

public class LegacyDeviceModel {

    public static final String s_CHANGE_LOCK = "DEVICEMODEL_CHANGE_LOCK";
    public static final String s_CHANGE_RECORD = "DEVICEMODEL_CHANGE_RECORD";
    public static final String s_CHANGE_SLOT = "DEVICEMODEL_CHANGE_SLOT";
    public static final String s_REPAINT = "DEVICEMODEL_REPAINT";

    private final MainFrame m_mainFrame;
    private final DeviceModel m_deviceModel;
    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);
    private final Map<String, PhoneOuterPanelAdapter> m_phonePanels = new HashMap<>();
    private final Map<String, JScrollPane> m_scrollPanels = new HashMap<>();
    private final Map<Component, DeviceScreenView> m_views = new HashMap<>();
    private final DeviceModelEventListenerAdapter m_lockListener = new DeviceModelEventListenerAdapter() {
        @Override
        public void deviceLockUpdated(DeviceLockState lockState) {
            m_changeSupport.firePropertyChange(s_CHANGE_LOCK, !lockState.isLocked, lockState.isLocked);
        }
    };
    private final Runnable m_screenListener = new Runnable() {
        @Override
        public void run() {
            m_changeSupport.firePropertyChange(s_REPAINT, null, LegacyDeviceModel.this);
        }
    };
    private ScriptDevice m_scriptDevice;
    private int m_customerPackageInstanceId;
    private int m_userUsageId;
    private String m_sortName;
    private String m_deviceLocation;
    private int m_slotIndex = -1;
    private boolean m_recording;

    public LegacyDeviceModel(MainFrame mainFrame, DeviceModel deviceModel) {
        this(mainFrame, deviceModel, null);
    }

    public LegacyDeviceModel(MainFrame mainFrame, DeviceModel deviceModel, ScriptDevice scriptDevice) {
        m_mainFrame = mainFrame;
        m_deviceModel = deviceModel;
        m_scriptDevice = scriptDevice;
        if (scriptDevice != null) {
            m_slotIndex = scriptDevice.getSlotNum();
        }
        deviceModel.addDeviceEventListener(m_lockListener);
        deviceModel.getDeviceIF().addScreenListener(m_screenListener);
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public DeviceModel getDeviceModel() {
        return m_deviceModel;
    }

    public Device getDevice() {
        return m_deviceModel.getDevice();
    }

    public int getDeviceID() {
        return m_deviceModel.getDeviceID();
    }

    public int getDeviceTypeID() {
        return m_deviceModel.getDeviceTypeID();
    }

    public String getDeviceName() {
        return m_deviceModel.getDeviceName();
    }

    public DeviceIF getDeviceIF() {
        return m_deviceModel.getDeviceIF();
    }

    public boolean getLocked() {
        return m_deviceModel.isLocked();
    }

    public boolean getRecording() {
        return m_recording;
    }

    public void setRecording(boolean recording) {
        boolean old = m_recording;
        m_recording = recording;
        m_changeSupport.firePropertyChange(s_CHANGE_RECORD, old, recording);
    }

    public int getSlotIndex() {
        return m_slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        int old = m_slotIndex;
        m_slotIndex = slotIndex;
        m_changeSupport.firePropertyChange(s_CHANGE_SLOT, old, slotIndex);
    }

    public ScriptDevice getScriptDevice() {
        return m_scriptDevice;
    }

    public void setScriptDevice(ScriptDevice scriptDevice) {
        m_scriptDevice = scriptDevice;
    }

    public void clearScriptDevice() {
        m_scriptDevice = null;
    }

    public void setScriptDeviceSimacard(int simCardID) {
        m_scriptDevice.setSimCardID(simCardID);
    }

    public int getCustomerPackageInstanceId() {
        return m_customerPackageInstanceId;
    }

    public void setCustomerPackageInstanceId(int customerPackageInstanceId) {
        m_customerPackageInstanceId = customerPackageInstanceId;
    }

    public void setUserUsageId(int userUsageId) {
        m_userUsageId = userUsageId;
    }

    public void setSortName(String sortName) {
        m_sortName = sortName;
    }

    public String getDeviceLocation() {
        return m_deviceLocation != null ? m_deviceLocation : getDeviceIF().getDeviceLocation();
    }

    public void setDeviceLocation(String location) {
        m_deviceLocation = location;
    }

    /** The devices that can stand for this one when a monitor runs: the data store's devices of its type. */
    public Device[] getAvailableMonitorDevices() {
        List<Device> result = new ArrayList<>();
        for (DeviceModel model : DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices()) {
            if (model.getDeviceTypeID() == getDeviceTypeID()) {
                result.add(model.getDevice());
            }
        }
        return result.toArray(new Device[0]);
    }

    /** The indexes into getAvailableMonitorDevices of the devices at each location. */
    public Map<String, List<Integer>> getMonitorDevicesMap() {
        Map<String, List<Integer>> result = new HashMap<>();
        Device[] devices = getAvailableMonitorDevices();
        for (int i = 0; i < devices.length; i++) {
            String location = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(devices[i])
                    .getDeviceIF().getDeviceLocation();
            List<Integer> indexes = result.get(location);
            if (indexes == null) {
                indexes = new ArrayList<>();
                result.put(location, indexes);
            }
            indexes.add(i);
        }
        return result;
    }

    // ---- phone panels, cached by view name ----

    public synchronized PhoneOuterPanelAdapter getPhoneOuterPanel(String name) {
        return m_phonePanels.get(name);
    }

    public synchronized PhoneOuterPanelAdapter createPhoneOuterPanel(String name, boolean showScreen, boolean showKeys,
            boolean showHardware) {
        removePhoneOuterPanel(name);
        PhoneOuterPanelAdapter panel = new PhoneOuterPanelAdapter();
        panel.setLayout(new BorderLayout());
        DeviceScreenView view = new DeviceScreenView(getDeviceIF());
        panel.add(view, BorderLayout.CENTER);
        panel.setName(getDeviceName());
        m_views.put(panel, view);
        m_phonePanels.put(name, panel);
        return panel;
    }

    public synchronized void removePhoneOuterPanel(String name) {
        PhoneOuterPanelAdapter panel = m_phonePanels.remove(name);
        if (panel != null) {
            m_views.remove(panel).cleanup();
        }
    }

    public synchronized JScrollPane createPhoneOuterScrollPanel(String name, boolean showScreen, boolean showKeys) {
        removePhoneOuterScrollPanel(name);
        DeviceScreenView view = new DeviceScreenView(getDeviceIF());
        JScrollPane panel = new JScrollPane(view);
        panel.setName(getDeviceName());
        m_views.put(panel, view);
        m_scrollPanels.put(name, panel);
        return panel;
    }

    public synchronized JScrollPane getPhoneOuterScrollPanel(String name) {
        return m_scrollPanels.get(name);
    }

    public synchronized void removePhoneOuterScrollPanel(String name) {
        JScrollPane panel = m_scrollPanels.remove(name);
        if (panel != null) {
            m_views.remove(panel).cleanup();
        }
    }

    /** Shows the device menu of the global device model support over the component. */
    public void showPopup(Component invoker, int x, int y) {
        ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModelPopup().show(this, invoker, x, y);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        m_changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        m_changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /** Drops the phone panels and stops following the device. */
    public synchronized void cleanup() {
        for (String name : new ArrayList<>(m_phonePanels.keySet())) {
            removePhoneOuterPanel(name);
        }
        for (String name : new ArrayList<>(m_scrollPanels.keySet())) {
            removePhoneOuterScrollPanel(name);
        }
        m_deviceModel.removeDeviceEventListener(m_lockListener);
        getDeviceIF().removeScreenListener(m_screenListener);
    }

    @Override
    public String toString() {
        return m_sortName != null ? m_sortName : getDeviceName();
    }
}
