/*
 * Property page for choosing which devices belong to a test cycle, built around a two-panel device
 * selector that starts out holding the given devices. The constructor rejects null arguments
 * before building the selector, then makes the selector the page's only component. Listeners
 * registered on the page are passed straight to the selector. The selection is read back from the
 * selector as a device-to-integer map, which the secondary devices page uses to rebuild its slot
 * rows.
 */
package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.properties;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.device_selector.TwoPanelDeviceSelector;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Map;

import javax.swing.event.ChangeListener;

public class TestcycleDescriptorPrimaryDevicesPage extends PropertyPage {

    // --- members ------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    private final TwoPanelDeviceSelector m_deviceSelector;

    // --- init ---------------------------------------------------------------

    public TestcycleDescriptorPrimaryDevicesPage(DeviceFilter inDeviceFilter, Collection<DeviceModel> inDevices,
            ScriptingContext inContext) {

        super();

        // All three arguments are required, and a null one fails with IllegalArgumentException
        // before any component is created.
        if (inDeviceFilter == null) {
            throw new IllegalArgumentException("No project device filter specified");
        }

        if (inDevices == null) {
            throw new IllegalArgumentException("No devices specified");
        }

        if (inContext == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // device selector

        m_deviceSelector = new TwoPanelDeviceSelector(inDeviceFilter, inContext);
        m_deviceSelector.setSourceCaption(Messages.MSG_COMPONENT_PROJECT_DEVICES + ":");
        m_deviceSelector.setSelectedCaption("Test cycle devices:");
        // Preloads the selected side so the page opens showing the devices passed in.
        m_deviceSelector.setSelectedDevices(inDevices);

        // init ui

        setLayout(new BorderLayout());
        add(m_deviceSelector, BorderLayout.CENTER);
    }

    // --- PropertyPage --------------------------------------------------------

    @Override
    public String getPageName() {
        return "Primary Devices";
    }

    @Override
    public String getPageTooltip() {
        return "Add or remove test cycle devices";
    }

    // --- callbacks ----------------------------------------------------------

    public void addChangeListener(ChangeListener inListener) {
        // Listeners hear every selection change made in the selector; the slot assignments page
        // relies on this to refresh its rows.
        m_deviceSelector.addChangeListener(inListener);
    }

    /**
     * Returns the selector's map as is; what each Integer value holds is decided by the selector.
     */
    public Map<DeviceModel, Integer> getSelectedDevices() {
        return m_deviceSelector.getSelectedDevices();
    }
}
