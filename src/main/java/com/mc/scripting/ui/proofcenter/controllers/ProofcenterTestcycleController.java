/*
 * Test cycle controller for a certification application. It behaves like TestcycleController
 * except for one test case: the one whose script class equals the project's configured
 * upload-application test case. That test case gets an
 * UploadApplicationTestcycleDeviceTestcaseController, which asks this controller for the parent
 * application's name. Instances come from create, which also announces each one to the scripting
 * context.
 */
package com.mc.scripting.ui.proofcenter.controllers;

import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;

/**
 * High-level controller for CertificationTestcycle elements in Proofcenter
 */
public class ProofcenterTestcycleController extends TestcycleController {
    private final CertificationApplicationController m_parentApplication;

    protected ProofcenterTestcycleController(TestcycleModel model, CertificationApplicationController application,
            ProjectController project, ScriptingContext context) {
        super(model, project, context);
        m_parentApplication = application;
    }

    /**
     * Delegates to the parent's getApplicationDescriptor, which throws IllegalStateException while
     * the parent is not loaded.
     */
    public String getApplicationName() {
        ApplicationDescriptor descriptor = m_parentApplication.getApplicationDescriptor();
        return descriptor.getApplicationName();
    }

    @Override
    protected TestcycleDeviceTestcaseController createDeviceTestcaseController(TestcaseContainer container,
            TestcycleDeviceTestcase testcase) {
        // Every other test case falls through to the base class's controller.
        if (isUploadApplicationTestcase(container)) {
            return new UploadApplicationTestcycleDeviceTestcaseController(container, testcase, this, m_context);
        } else {
            return super.createDeviceTestcaseController(container, testcase);
        }
    }

    private boolean isUploadApplicationTestcase(TestcaseContainer container) {
        String testcasePath = container.getScriptClass();
        // A container without a script class is never treated as the upload test case. A non-null
        // path must equal the project's setting exactly.
        if (testcasePath != null) {
            return testcasePath.equals(m_project.getModel().getUploadAppTestcase());
        } else {
            return false;
        }
    }

    /**
     * Called from CertificationApplicationController.loadContent after the model content is
     * loaded. The controller is announced before its test cycle is loaded.
     */
    public static ProofcenterTestcycleController create(TestcycleModel testcycle,
            CertificationApplicationController application, ProjectController project, ScriptingContext context) {
        if (testcycle == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No contetx specified");
        }

        ProofcenterTestcycleController newController = new ProofcenterTestcycleController(testcycle, application,
                project, context);
        context.fireControllerLoaded(newController);

        return newController;
    }
}
