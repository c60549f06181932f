/*
 * Lets the user pick the devices a new test cycle will run on, using a two-panel selector built
 * from the project's device filter. The wizard calls init with the shared model, which is cast and
 * whose devices are loaded into the selector. prepare reloads them and recomputes completion each
 * time the step is shown. Every selector change writes the current selection back to the model,
 * and the step counts as complete only while at least one device is chosen. init must run before
 * prepare or any selector change event, since both use the model field.
 */
package com.mc.scripting.ui.testcycles.views.wizard;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.panels.device_selector.TwoPanelDeviceSelector;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

/**
 * Device selector step in test cycle creation wizard.
 */
public class NewTestcycleDevicesPage extends PanelWizardStep {

    private static final long serialVersionUID = 1L;

    /**
     * Set by init and null until then; the listener and prepare both dereference it.
     */
    private NewTestcycleWizardModel m_model;

    private final TwoPanelDeviceSelector m_deviceSelector;

    public NewTestcycleDevicesPage(ProjectController project, ScriptingContext context) {
        // Both arguments are used right away to build the selector, so a null is rejected here
        // with a clear message.
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_deviceSelector = new TwoPanelDeviceSelector(project.getDeviceFilter(), context);
        m_deviceSelector.setSourceCaption(Messages.MSG_COMPONENT_PROJECT_DEVICES + ":");
        m_deviceSelector.setSelectedCaption(Messages.MSG_COMPONENT_SELECTED_DEVICES + ":");
        m_deviceSelector.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                handleDataChanged();
            }
        });

        setName(Messages.MSG_COMPONENT_TEST_CASE_DEVICES);
        setSummary(Messages.MSG_COMPONENT_SELECT_DEVICES_THIS_TEST_CASE_SHOULD_RUN_ON);

        setLayout(new BorderLayout());
        add(m_deviceSelector, BorderLayout.CENTER);
    }

    @Override
    public void prepare() {
        // The name page's applyState may have replaced the model's devices with those of an
        // existing test cycle, so the selector is reloaded every time the step is shown.
        m_deviceSelector.setSelectedDevices(m_model.getDevices());
        handleDataChanged();
    }

    @Override
    public void init(WizardModel model) {
        super.init(model);

        m_model = (NewTestcycleWizardModel)model;
        m_deviceSelector.setSelectedDevices(m_model.getDevices());
    }

    // ------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------
    /**
     * Updates the enabled status.
     */
    private void handleDataChanged() {
        // The chosen devices are the keys of the selector's selected-devices map, and that key
        // collection is what the model stores.
        Collection<DeviceModel> devices = m_deviceSelector.getSelectedDevices().keySet();
        // An empty selection keeps the wizard from moving past this step.
        setComplete(devices != null && !devices.isEmpty());
        m_model.setDevices(devices);
    }
}
