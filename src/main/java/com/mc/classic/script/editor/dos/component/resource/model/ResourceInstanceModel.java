package com.mc.classic.script.editor.dos.component.resource.model;

import com.mc.classic.script.editor.dos.model.resources.Resource;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Scriptset;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a resource's implementation table: an implementation (resource instance) and the
 * device models it is implemented for.
 */
public class ResourceInstanceModel {

    private final ResourceInstance m_resourceInstance;
    private final List<LegacyDeviceModel> m_deviceModels = new ArrayList<LegacyDeviceModel>();
    private Resource m_resource;

    public ResourceInstanceModel(ResourceInstance resourceInstance) {
        m_resourceInstance = resourceInstance;
    }

    public ResourceInstance getResourceInstance() {
        return m_resourceInstance;
    }

    public ResourceBundle getResourceBundle() {
        return m_resourceInstance.getResourceBundle();
    }

    /** The resource of the implementation, made on first use. */
    public synchronized Resource getResource() {
        if (m_resource == null) {
            m_resource = Resource.create(m_resourceInstance);
        }
        return m_resource;
    }

    /** The script set of a macro implementation, else null. */
    public Scriptset getScriptset() {
        // Unlike ResourceDeviceModel, the instance must be non-null here.
        Scriptset[] scriptsets = m_resourceInstance.getScriptsets();
        return scriptsets != null && scriptsets.length > 0 ? scriptsets[0] : null;
    }

    /** Adds the device model once. */
    public void addDeviceModel(LegacyDeviceModel deviceModel) {
        // Null is ignored. Duplicates are found with equals, so a device reached through several
        // matching device types is listed once.
        if (deviceModel != null && !m_deviceModels.contains(deviceModel)) {
            m_deviceModels.add(deviceModel);
        }
    }

    public List<LegacyDeviceModel> getDeviceModelList() {
        // The live list is returned, not a copy; changes to it alter the row's devices.
        return m_deviceModels;
    }
}
