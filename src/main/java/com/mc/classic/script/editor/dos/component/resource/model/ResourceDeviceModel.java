/*
 * Models one row of a device's resource table: a resource bundle, its instance for the device, and
 * the device model. As an IDataInterest it receives data-change and deletion callbacks and turns
 * them into property-change events with itself as the new value, so table listeners can refresh or
 * drop the row. A data change also drops the cached Resource, so the next getResource call
 * rebuilds it.
 */
package com.mc.classic.script.editor.dos.component.resource.model;

import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.callback.IDataInterest;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One row of the device's resource table: a resource, its implementation for the device's type
 * and the device. It listens to its bundle and instance and reports RESOURCEDEVICE_OBJECT_UPDATED
 * or RESOURCEDEVICE_OBJECT_DELETED with itself as new value.
 */
public class ResourceDeviceModel implements IDataInterest {

    /**
     * Both events fire with a null old value, and PropertyChangeSupport skips an event only when
     * old and new are equal and non-null, so each callback always reaches the listeners.
     */
    public static final String s_OBJECT_UPDATED = "RESOURCEDEVICE_OBJECT_UPDATED";
    public static final String s_OBJECT_DELETED = "RESOURCEDEVICE_OBJECT_DELETED";

    private final PropertyChangeSupport m_changeSupport = new PropertyChangeSupport(this);
    private final ResourceBundle m_resourceBundle;
    private final ResourceInstance m_resourceInstance;
    private final LegacyDeviceModel m_deviceModel;
    private final PhoneSelectModel m_phoneSelectModel;
    private Resource m_resource;

    public ResourceDeviceModel(ResourceBundle resourceBundle, ResourceInstance resourceInstance,
            LegacyDeviceModel deviceModel, PhoneSelectModel phoneSelectModel) {
        m_resourceBundle = resourceBundle;
        m_resourceInstance = resourceInstance;
        m_deviceModel = deviceModel;
        m_phoneSelectModel = phoneSelectModel;
    }

    public ResourceBundle getResourceBundle() {
        return m_resourceBundle;
    }

    public ResourceInstance getResourceInstance() {
        return m_resourceInstance;
    }

    public LegacyDeviceModel getDeviceModel() {
        return m_deviceModel;
    }

    public PhoneSelectModel getPhoneSelectModel() {
        return m_phoneSelectModel;
    }

    /** The resource of the row's implementation, made on first use. */
    public synchronized Resource getResource() {
        // The lock is shared with the reset in eventObjectDataChange, so a reader gets either the
        // cached resource or one built after the reset.
        if (m_resource == null) {
            m_resource = Resource.create(m_resourceInstance);
        }
        return m_resource;
    }

    /** The script set of a macro implementation, else null. */
    public Scriptset getScriptset() {
        // A row without an instance gives null; when there are several script sets, only the first
        // is used.
        Scriptset[] scriptsets = m_resourceInstance != null ? m_resourceInstance.getScriptsets() : null;
        return scriptsets != null && scriptsets.length > 0 ? scriptsets[0] : null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_changeSupport.removePropertyChangeListener(listener);
    }

    public void eventObjectDataChange(DataObject oldObject, DataObject newObject) {
        synchronized (this) {
            // Only the cache reset holds the lock; the event fires outside it, so a listener that
            // calls getResource builds a fresh resource.
            m_resource = null;
        }
        m_changeSupport.firePropertyChange(s_OBJECT_UPDATED, null, this);
    }

    public void eventObjectDeleted(DataObject eventObject) {
        m_changeSupport.firePropertyChange(s_OBJECT_DELETED, null, this);
    }
}
