/*
 * Holds the state shared by the test cycle wizard steps: name, description, devices and an ordered
 * list of test cases. The steps write it through package-private setters and read it back when
 * they are prepared. The Last button is hidden, and it counts as available only when the base
 * model allows it and the name, devices and test cases are all non-empty.
 */
package com.mc.scripting.ui.testcycles.views.wizard;

import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.pietschy.wizard.models.StaticModel;

/**
 * New testcycle wizard model.
 */
public class NewTestcycleWizardModel extends StaticModel {

    private String m_name;
    private String m_description;
    private Collection<DeviceModel> m_devices;
    private List<ScriptingController<? extends TestcaseContainer>> m_testcases;

    public NewTestcycleWizardModel() {
        setLastVisible(false);
    }

    // ----------------------------------------------------
    // Public Methods
    // ----------------------------------------------------
    @Override
    public boolean isLastAvailable() {
        // The description is not required; a name of "" or an empty device or test case collection
        // makes Last unavailable.
        return super.isLastAvailable() && (m_name != null && m_name.length() > 0) &&
            (m_devices != null && !m_devices.isEmpty()) && (m_testcases != null && !m_testcases.isEmpty());
    }

    public String getName() { return m_name; }
    public String getDescription() { return m_description; }
    /**
     * Never returns null, so the devices page can load it directly; getTestcases, by contrast, may
     * return null.
     */
    public Collection<DeviceModel> getDevices() { return (m_devices != null ? m_devices : Collections.<DeviceModel>emptyList()); }
    public List<ScriptingController<? extends TestcaseContainer>> getTestcases() { return m_testcases; }

    // ----------------------------------------------------
    // Package Methods
    // ----------------------------------------------------
    void setName(String name) {
        m_name = name;
    }

    void setDescription(String description) {
        m_description = description;
    }

    void setDevices(Collection<DeviceModel> devices) {
        m_devices = devices;
    }

    void setTestcases(List<ScriptingController<? extends TestcaseContainer>> testcases) {
        m_testcases = testcases;
    }
}
