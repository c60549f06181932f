package com.mc.classic.script.panel.ui.component;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceAssociation;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComboBox;

/**
 * Lists the locations a slot's device can be monitored from: " <None> ", the device's own
 * location, then the devices associated with it.
 */
public class DSDeviceLocationComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    /** Must match the text the location renderer and editor use for "no location". */
    public static final String s_NONE = " <None> ";

    private SlotConfigSlotModel m_slotModel;

    public DSDeviceLocationComboBox() {
        // Until updateDeviceLocationList runs, the list holds only s_NONE.
        addItem(s_NONE);
    }

    public void setSlotConfigSlotModel(SlotConfigSlotModel slotModel) {
        m_slotModel = slotModel;
    }

    /** Refills the list from the current slot model's device. */
    public void updateDeviceLocationList() {
        // A LinkedHashSet drops repeated names and keeps first-seen order, so the device's own
        // location comes before associated names.
        Set<String> locations = new LinkedHashSet<String>();
        // With no slot model or no device, the refilled list is only s_NONE.
        LegacyDeviceModel deviceModel = m_slotModel != null ? m_slotModel.getSlotDeviceModel() : null;
        if (deviceModel != null) {
            if (deviceModel.getDeviceLocation() != null) {
                locations.add(deviceModel.getDeviceLocation());
            }
            Device device = deviceModel.getDevice();
            DeviceAssociation association = device != null ? device.getDeviceAssociation() : null;
            if (association != null) {
                for (Device associated : association.getDevices()) {
                    // The identity check skips the device itself. Associated devices with no name
                    // are left out.
                    if (associated != device && associated.getName() != null) {
                        locations.add(associated.getName());
                    }
                }
            }
        }
        removeAllItems();
        // s_NONE is added again after clearing, so it is always the first entry.
        addItem(s_NONE);
        for (String location : locations) {
            addItem(location);
        }
    }
}
