/*
 * Device test case controller for the upload-application test case of a certification test cycle.
 * When a script run is prepared, it adds the parent application's name as the ApplicationName
 * script parameter. Its details view is a fixed HTML description.
 */
package com.mc.scripting.ui.proofcenter.controllers;

import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleAutomatedDeviceTestcaseController;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Device test case controller for the upload application test case
 */
public class UploadApplicationTestcycleDeviceTestcaseController extends TestcycleAutomatedDeviceTestcaseController {
    public static final String PARAMETER_APPLICATION_NAME = "ApplicationName";

    private final ProofcenterTestcycleController m_testcycle;

    protected UploadApplicationTestcycleDeviceTestcaseController(TestcaseContainer testcaseContainer,
            TestcycleDeviceTestcase deviceTestcase, ProofcenterTestcycleController testcycle, ScriptingContext context) {
        super(testcaseContainer, deviceTestcase, testcycle, context);
        m_testcycle = testcycle;
    }

    @Override
    protected void populateRunScript(RunScript runScript) {
        // The base class fills the run first; the map set afterwards is built fresh and holds only
        // the ApplicationName entry.
        super.populateRunScript(runScript);
        Map<String, String> parameters = new HashMap<String, String>();
        // The application name comes through the parent certification controller, so that
        // controller must be loaded when a run is prepared.
        parameters.put(PARAMETER_APPLICATION_NAME, m_testcycle.getApplicationName());
        runScript.setScriptParameters(parameters);
    }

    @Override
    public JComponent createDetailsComponent() {
        // Builds a small HTML fragment with the test case name as a heading, followed by a fixed
        // description.
        StringBuffer details = new StringBuffer("<html>");
        details.append("<h3>").append(getName()).append("</h3>");
        details.append("This test case is used to upload<br> certified application to the device.");
        return new ControllerDetailsPanel(details.toString());
    }
}
