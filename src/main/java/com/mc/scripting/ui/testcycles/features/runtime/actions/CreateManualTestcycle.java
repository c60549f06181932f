/*
 * Swing action that runs a three-page wizard (name, testcases, devices) and then creates a
 * testcycle in the project from the collected values. createTestcycle writes the testcycle inside
 * a data-access transaction, then blocks for up to ten seconds on a latch from ControllerUtils and
 * reads the created TestcycleController from a shared reference. The result is also kept in
 * m_lastCreatedController, so code that only triggered the action can fetch it afterwards through
 * getLastCreatedTestcycle. createTestcycle can also be called directly, without the wizard.
 */
package com.mc.scripting.ui.testcycles.features.runtime.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.utils.TestcycleUtils;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.views.wizard.NewTestcycleDevicesPage;
import com.mc.scripting.ui.testcycles.views.wizard.NewTestcycleNamePage;
import com.mc.scripting.ui.testcycles.views.wizard.NewTestcycleTestcasesPage;
import com.mc.scripting.ui.testcycles.views.wizard.NewTestcycleWizardModel;
import com.mc.ui.framework.components.wizard.WizardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CreateManualTestcycle extends ScriptingActionBase {

	private static final long serialVersionUID = 1L;
	protected final ProjectController m_project;
	/**
	 * Holds the controller from the most recent createTestcycle call that finished waiting; it is
	 * null until then and is left unchanged when the wait is interrupted.
	 */
	protected final AtomicReference<TestcycleController> m_lastCreatedController = new AtomicReference<TestcycleController>();

	public CreateManualTestcycle(ProjectController project, ScriptingContext context) {
        super(context, "New Testcycle");
		if (project == null) throw new IllegalArgumentException("No project specified");
		m_project = project;
	}

    public TestcycleController createTestcycle(String name, String description, List<ScriptingController<? extends TestcaseContainer>> testcases, Collection<DeviceModel> devices) {
    	Project project = m_project.getObProject();
		DataAccess dataAccess = m_context.getDataAccess();
		AtomicReference<TestcycleController> testcycleRef = new AtomicReference<TestcycleController>(null);
		// Obtained before the transaction begins, so it is already in place when the commit
		// happens; testcycleRef starts as null and is read only after the wait.
		CountDownLatch latch = ControllerUtils.createWaitControllerCreatedLatch(m_context, TestcycleController.class, testcycleRef);
		dataAccess.beginTransaction("create testcycle");
		int customerID = m_context.getDataAccess().getCustomer().getID();
		// Testcase controllers are reduced to their models first, keeping their order.
		TestcycleUtils.createTestcycle(name, null, description, toModelList(testcases), devices, customerID, project);
		dataAccess.commit();
		
		try {
			// A timeout only logs an error; the method then returns whatever testcycleRef holds,
			// which is still null if nothing was set.
			if (!latch.await(10, TimeUnit.SECONDS)) {
				Log.error("Timeout");
			}
			TestcycleController testcycle = testcycleRef.get();
			m_lastCreatedController.set(testcycle);
			return testcycleRef.get();
		} catch (InterruptedException e) {
			Log.error("Unable to wait for application creation", e);
			return null;
		}
    }

	public TestcycleController getLastCreatedTestcycle() {
		return m_lastCreatedController.get();
	}
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		NewTestcycleWizardModel wizardModel = new NewTestcycleWizardModel();
		wizardModel.add(new NewTestcycleNamePage(m_project, m_context));
		wizardModel.add(new NewTestcycleTestcasesPage(m_project,m_context));
		wizardModel.add(new NewTestcycleDevicesPage(m_project, m_context));
		WizardDialog newTestcycleDialog = new WizardDialog("New Testcycle", wizardModel);
		newTestcycleDialog.setPreferredSize(new Dimension(700, 500));
		newTestcycleDialog.setResizable(true);
		newTestcycleDialog.setBusyLabel(Messages.MSG_COMPONENT_CREATING_TESTCYCLE);
		// Keeps the dialog open after OK so it can show the busy label while the testcycle is
		// created; the action hides it itself below.
		newTestcycleDialog.setDisposeOnOK(false);
		newTestcycleDialog.showDialog();
		
		boolean okClicked = newTestcycleDialog.waitUntilDisposeRequested();
		// When the flag is false the action does nothing more: nothing is created and the dialog
		// is not hidden here.
		if (okClicked) {
			newTestcycleDialog.setBusy(true);
			try {
				createTestcycle(wizardModel.getName(), wizardModel.getDescription(), wizardModel.getTestcases(), wizardModel.getDevices());	
			} finally {
				// Runs in finally so the dialog is hidden even if creation throws.
				newTestcycleDialog.hideDialog();
			}
		}
	}
	
	private List<TestcaseContainer> toModelList(List<ScriptingController<? extends TestcaseContainer>> controllers){
		List<TestcaseContainer> result = new ArrayList<TestcaseContainer>();
		for (ScriptingController<? extends TestcaseContainer> controller : controllers) {
			result.add(controller.getModel());
		}
		return result;
	}
	
}
