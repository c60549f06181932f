// Stand-in for the classic device tracker: the device models one editor follows, and which of them is selected.
package com.mc.classic.ui.deviceaccess.devicemodel.tracking;

import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.MainFrame;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Events: ADD_DEVICE and REMOVE_DEVICE carry the model as new value, ADD_DEVICES an array as new
 * value, REMOVE_DEVICES a list as old value, SELECT_DEVICE the selected model as new value.
 */
public class DeviceTracker {

    public static final String s_ADD_DEVICE = "ADD_DEVICE";
    public static final String s_ADD_DEVICES = "ADD_DEVICES";
    public static final String s_REMOVE_DEVICE = "REMOVE_DEVICE";
    public static final String s_REMOVE_DEVICES = "REMOVE_DEVICES";
    public static final String s_SELECT_DEVICE = "SELECT_DEVICE";

    private final MainFrame m_mainFrame;
    /** The tracker owns its models: it cleans up the models it drops. */
    private final boolean m_ownsModels;
    private final List<LegacyDeviceModel> m_devices = new ArrayList<>();
    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);
    private LegacyDeviceModel m_selectedDevice;

    public DeviceTracker(MainFrame mainFrame, boolean ownsModels) {
        m_mainFrame = mainFrame;
        m_ownsModels = ownsModels;
    }

    /** Adds the model unless a model of the same device is tracked; null when it was not added. */
    public LegacyDeviceModel addDevice(LegacyDeviceModel model) {
        synchronized (this) {
            if (model == null || getDeviceByID(model.getDeviceID()) != null) {
                return null;
            }
            m_devices.add(model);
        }
        m_changeSupport.firePropertyChange(s_ADD_DEVICE, null, model);
        return model;
    }

    /**
     * Makes the tracked models those of the list: drops the others and adds the missing ones.
     * Returns the models added (models of devices already tracked are not).
     */
    public List<LegacyDeviceModel> flashExclusive(List<LegacyDeviceModel> models, boolean selectFirst) {
        List<LegacyDeviceModel> removed = new ArrayList<>();
        List<LegacyDeviceModel> added = new ArrayList<>();
        synchronized (this) {
            Set<Integer> keep = new LinkedHashSet<>();
            for (LegacyDeviceModel model : models) {
                keep.add(model.getDeviceID());
            }
            for (LegacyDeviceModel model : new ArrayList<>(m_devices)) {
                if (!keep.contains(model.getDeviceID())) {
                    m_devices.remove(model);
                    removed.add(model);
                }
            }
            for (LegacyDeviceModel model : models) {
                if (getDeviceByID(model.getDeviceID()) == null) {
                    m_devices.add(model);
                    added.add(model);
                }
            }
        }
        if (!removed.isEmpty()) {
            m_changeSupport.firePropertyChange(s_REMOVE_DEVICES, removed, null);
            dropped(removed);
        }
        if (!added.isEmpty()) {
            m_changeSupport.firePropertyChange(s_ADD_DEVICES, null, added.toArray(new LegacyDeviceModel[0]));
        }
        if (selectFirst && !m_devices.isEmpty() && (m_selectedDevice == null || removed.contains(m_selectedDevice))) {
            setSelectedDevice(m_devices.get(0));
        }
        return added;
    }

    public synchronized LegacyDeviceModel getDeviceByID(int deviceID) {
        for (LegacyDeviceModel model : m_devices) {
            if (model.getDeviceID() == deviceID) {
                return model;
            }
        }
        return null;
    }

    public synchronized int getDeviceListSize() {
        return m_devices.size();
    }

    public synchronized boolean containsDeviceID(int deviceID) {
        return getDeviceByID(deviceID) != null;
    }

    /** Whether a model of the device is tracked. */
    public boolean contains(DeviceModel device) {
        return device != null && containsDeviceID(device.getDeviceID());
    }

    /** The tracked model of the device, or null. */
    public LegacyDeviceModel getDevice(DeviceModel device) {
        return device == null ? null : getDeviceByID(device.getDeviceID());
    }

    public synchronized Set<Integer> getDeviceIDSet() {
        Set<Integer> result = new LinkedHashSet<>();
        for (LegacyDeviceModel model : m_devices) {
            result.add(model.getDeviceID());
        }
        return result;
    }

    public synchronized List<LegacyDeviceModel> getDeviceList() {
        return Collections.unmodifiableList(new ArrayList<>(m_devices));
    }

    public synchronized LegacyDeviceModel getSelectedDevice() {
        return m_selectedDevice;
    }

    public void setSelectedDevice(LegacyDeviceModel model) {
        LegacyDeviceModel old;
        synchronized (this) {
            old = m_selectedDevice;
            m_selectedDevice = model;
        }
        m_changeSupport.firePropertyChange(s_SELECT_DEVICE, old, model);
    }

    public void removeDeviceByID(int deviceID) {
        LegacyDeviceModel model;
        synchronized (this) {
            model = getDeviceByID(deviceID);
            if (model == null) {
                return;
            }
            m_devices.remove(model);
            if (m_selectedDevice == model) {
                m_selectedDevice = null;
            }
        }
        m_changeSupport.firePropertyChange(s_REMOVE_DEVICE, null, model);
        dropped(Collections.singletonList(model));
    }

    public void removeAllDevices() {
        removeAllDevices(m_ownsModels);
    }

    /** Drops every model; cleanup says whether the dropped models are cleaned up. */
    public void removeAllDevices(boolean cleanup) {
        List<LegacyDeviceModel> removed;
        synchronized (this) {
            removed = new ArrayList<>(m_devices);
            m_devices.clear();
            m_selectedDevice = null;
        }
        if (!removed.isEmpty()) {
            m_changeSupport.firePropertyChange(s_REMOVE_DEVICES, removed, null);
            if (cleanup) {
                for (LegacyDeviceModel model : removed) {
                    model.cleanup();
                }
            }
        }
    }

    private void dropped(List<LegacyDeviceModel> models) {
        if (m_ownsModels) {
            for (LegacyDeviceModel model : models) {
                model.cleanup();
            }
        }
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        m_changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String[] propertyNames) {
        for (String name : propertyNames) {
            m_changeSupport.addPropertyChangeListener(name, listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        m_changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String[] propertyNames) {
        for (String name : propertyNames) {
            m_changeSupport.removePropertyChangeListener(name, listener);
        }
    }
}
