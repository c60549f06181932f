/*
 * Creates a new test cycle from a name the user enters in a dialog. addGenerators first creates
 * the data-model Testcycle record through createOBTestcycle, and blocks until that data operation
 * has committed. It then queues two generators under m_folder, one for the class and one for
 * "TestCycle.xml", passing the XML one the record's ID. After the base class reports the instance
 * as created, handleInstanceCreated opens the properties dialog on the new controller, with the
 * created message and devices page enabled.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.testcycle.codegen.InterpretedTestCycleGenerator;
import com.mc.api.testcycle.codegen.InterpretedTestCycleXMLGenerator;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileCollectionInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.TestcycleUtils;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class CreateTestcycleDescriptor extends CreateFileCollectionInstance
{
	private static final long		serialVersionUID	= 0L;

	/**
	 * Passed to Testcycle.waitAvailable as the limit for the new record to become available.
	 */
	protected final static int		TESTCYCLE_WAIT_TIMEOUT	= 30;
	protected final AFSDirectory	m_folder;

	public CreateTestcycleDescriptor(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context)
	{
		super("Test Cycle", folder, project, tabManager, context);
		m_folder = folder;
	}

	@Override
	protected void updateVersioning(ScriptingController<?> controller) throws VersionControlException
	{
		// The base versioning runs first, then the controller's model is checked out from version
		// control.
		super.updateVersioning(controller);
		checkoutFromVersionControl(controller.getModel());
	}

	@Override
	protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog)
	{
		NewNamedInstanceDialog testcycleDialog = (NewNamedInstanceDialog)dialog;
		String testcycleName = testcycleDialog.getSelectedName();
		String packageName = NameUtils.toPackageName(testcycleName);
		String className = NameUtils.toClassName(packageName);

		// Built from the string form of m_folder, so the package folder sits directly under it.
		String folderPath = m_folder + "/" + packageName;
		String packagePath = NameUtils.retrieveClasspath("/src", folderPath);
		Testcycle obTestcycle = createOBTestcycle(packagePath, testcycleName);
		// A null here means waiting for the record failed inside the data update, which logs the
		// error and leaves the reference empty; no generators are added in that case.
		if (obTestcycle == null) throw new RuntimeException("Unable to create OB model testcycle object");

		generators.add(new InterpretedTestCycleGenerator(m_folder, className, "TestCycle.xml"));
		// The XML generator starts with an empty set and is tied to the new record through its ID.
		generators.add(new InterpretedTestCycleXMLGenerator(m_folder, className, Collections.emptySet(), obTestcycle.getID()));
	}

	@Override
	protected EditInstanceDialog createNewInstanceDialog()
	{
		NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
		newDialog.setIcon(ScriptingUIDefines.s_testcycleIcon24);
		newDialog.setCaption("New test cycle");
		// The base class's naming restrictions are applied before the dialog is returned.
		applyRestrictions(newDialog);
		return newDialog;
	}

	@Override
	protected Class<? extends ScriptingController<?>> getNewControllerType()
	{
		return TestcycleDescriptorController.class;
	}

	@Override
	protected void handleInstanceCreated(Controller controller)
	{
		super.handleInstanceCreated(controller);
		TestcycleDescriptorController newController = (TestcycleDescriptorController)controller;
		// Both flags are true, so the dialog shows the success message and opens on the primary
		// devices page.
		EditTestcycleDescriptorProperties editProperties
			= new EditTestcycleDescriptorProperties(newController, true, true, m_context);
		// A synthetic event with command "open_new" triggers the properties dialog at once.
		editProperties.actionPerformed(new ActionEvent(this, 0, "open_new"));
	}

	private Testcycle createOBTestcycle(final String testcyclePath, final String testcycleName)
	{
		// The anonymous Runnable cannot assign a local variable, so it hands the created record
		// back through this holder.
		final AtomicReference<Testcycle> testcycleRef = new AtomicReference<>();

		DataOperation createTestcycleOperation = createDataOperation("create testcycle");
		// The Runnable begins and commits its own transaction, so the operation is told not to
		// open one.
		createTestcycleOperation.setOpenTransaction(false);
		createTestcycleOperation.addDataUpdate(new Runnable()
		{
			@Override
			public void run()
			{
				DataAccess dataAccess = m_context.getDataAccess();
				dataAccess.beginTransaction("create testcycle");
				int customerID = dataAccess.getCustomer().getID();
				Testcycle testcycle = TestcycleUtils.createTestcycle(
					testcycleName, testcyclePath, "", Collections.emptyList(), Collections.emptySet(),
					customerID, m_project.getObProject());
				// Committing before the wait means the wait for availability happens outside the
				// transaction.
				dataAccess.commit();
				try
				{
					testcycle.waitAvailable(TESTCYCLE_WAIT_TIMEOUT);
					// Set only after waitAvailable returns normally, so any exception leaves the
					// reference null.
					testcycleRef.set(testcycle);
				}
				catch (Exception e)
				{
					Log.error("Can' wait for the new testcycle (" + testcycleName + ") to get ob model ID", e);
				}
			}	
		});

		createTestcycleOperation.commit();
		// Waiting for the commit ensures the Runnable has run before the reference is read below.
		createTestcycleOperation.waitUntilCommitted();
		return testcycleRef.get();
	}
}
