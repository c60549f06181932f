/*
 * Creates a new project from the values entered in a dialog, then finds, prepares and opens its
 * controller. The creation runs inside a data operation, and execute waits for that commit before
 * it reads the result. getProjectController then waits for the matching ProjectController to load
 * through a load-state listener and records it in m_lastCreatedController. On success the project
 * is initialized and opened, checked in and published when versioned, and its properties dialog
 * opens on the devices page. Name conflicts and other failures are shown in modal warning dialogs
 * instead.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.project.ProjectCreate;
import com.mc.api.project.helper.ProjectHelper;
import com.mc.api.project.helper.ProjectResult;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectPublish;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.project.dialogs.NewProjectDialog;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.controllers.DataManager;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class CreateProject extends ScriptingActionBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by getProjectController once a matching controller has loaded; an interrupted wait
	 * leaves the previous value in place, and getLastCreatedProject returns null until a project
	 * has been found.
	 */
	protected final AtomicReference<ProjectController> m_lastCreatedController = new AtomicReference<ProjectController>();

	public CreateProject(ScriptingContext context)
	{
		super(context, Messages.MSG_COMPONENT_NEW_PROJECT_4);
	}

	public ProjectController getLastCreatedProject()
	{
		return m_lastCreatedController.get();
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		NewProjectDialog newProjectDialog = new NewProjectDialog(m_context);
		newProjectDialog.setBusyLabel(Messages.MSG_COMPONENT_CREATING_PROJECT);
		// Keeps the dialog open after OK so it can show the busy label while the project is
		// created; hideDialog in the finally block closes it on every path.
		newProjectDialog.setDisposeOnOK(false);
		newProjectDialog.showDialog();

		boolean okClicked = newProjectDialog.waitUntilDisposeRequested();

		if(okClicked)
		{
			newProjectDialog.setBusy(true);

			try
			{
				final ProjectHelper projectParameters = newProjectDialog.getNewProjectParameters();
				DataManager dataManager = m_context.getDataManager();
				DataOperation dataOperation = dataManager.createDataOperation("create project");
				final AtomicReference<ProjectResult> resultRef = new AtomicReference<ProjectResult>();

				dataOperation.addDataUpdate(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							ProjectCreate createProject = new ProjectCreate(projectParameters);
							resultRef.set(createProject.createProject(m_context.getDataAccess(), null));
						}
						finally
						{
							// If createProject throws or returns null, a failure result is stored
							// instead, so the result read after the commit is never null;
							// compareAndSet leaves a real result untouched.
							resultRef.compareAndSet(null, new ProjectResult("Created project could not be found."));
						}

					}
				});
				dataOperation.setOpenTransaction(false);
				dataOperation.commit();
				// Blocks until the update above has run, so resultRef is filled before it is read.
				dataOperation.waitUntilCommitted();

				ProjectResult result = resultRef.get();
				Collection<String> conflictingNames = result.getConflictingProjectNames();

				// A failed result with conflicting names shows only the first name; any other
				// failure shows the result's message.
				if(result.isSuccess())
				{
					Project project = result.getProject();
					ProjectController projectController = getProjectController(project);

					if(projectController != null)
					{
						// The project model is created and initialized by the initializer before
						// OpenProject runs, so the opened project is already set up.
						TestCenterInitializer initializer = TestCenterInitializer.getInstance();
						initializer.createProject(projectController.getModel());
						initializer.initializeProject(projectController.getModel());

						new OpenProject(projectController.getModel(), m_context).execute(e);

						VersioningSupport vcs = projectController.getModel().getVersioning();

						if(vcs.isVersioned())
						{
							// Checks in everything cascaded with an empty comment, and the block
							// below then records a publish entry named "Initial version" with the
							// current time.
							vcs.checkInCascade("");
						}

						if(vcs.isVersioned())
						{
							DataOperation publishDataOperation = dataManager.createDataOperation("publish project");

							publishDataOperation.addDataUpdate(new Runnable()
							{
								@Override
								public void run()
								{
									long publishTimestamp = System.currentTimeMillis();

									ProjectPublish publishObject = project.newProjectPublish();
									publishObject.setProjectID(project.getID());
									publishObject.setPublishName("Initial version");
									publishObject.setTimestamp(publishTimestamp);
								}
							});

							publishDataOperation.commit();
							publishDataOperation.waitUntilCommitted();
						}

						// Ends on the devices page with the first-time success message, as the
						// newly created project has not been configured yet.
						new EditProjectProperties(projectController, EditProjectProperties.ProjectPropertyPage.DEVICES, true, m_context).execute(e);
					}
					else
					{
						showErrorDialog("Created project could not be found.");
					}
				}
				else if(!conflictingNames.isEmpty())
				{
					showConflictDialog(conflictingNames.iterator().next());
				}
				else
				{
					showErrorDialog(result.getMessage());
				}
			}
			finally
			{
				newProjectDialog.hideDialog();
			}
		}
	}

	private ProjectController getProjectController(Project project)
	{
		// Null or deleted projects return null at once, which execute reports as "could not be
		// found".
		if(project == null || project.getIsDeleted())
			return null;

		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicReference<ProjectController> projectCtrlRef = new AtomicReference<ProjectController>(null);
		final Project project2 = project;

		// The listener is registered before waiting and refreshing, so a load event fired during
		// those steps still releases the latch; projects are matched by identity, not by ID.
		m_context.addControllerLoadStateListener(new ControllerLoadStateListener()
		{
			@Override
			public void controllerLoaded(Controller c)
			{
				if(c instanceof ProjectController)
				{
					ProjectController projectController = (ProjectController)c;

					if(projectController.getObProject() == project2)
					{
						projectCtrlRef.set(projectController);
						latch.countDown();
					}
				}
			}

			@Override
			public void controllerUnLoaded(Controller c)
			{
			}
		});

		try
		{
			project2.waitAvailable(30);
		}
		catch (InterruptedException e)
		{
			// Returning here skips the refresh and leaves m_lastCreatedController unchanged.
			Log.error("Unable to wait for application creation", e);
			return null;
		}

		TestCenterInitializer.getInstance().refreshProjectList();

		try
		{
			// No timeout: this returns only after the listener counts down for the matching
			// controller, or on interruption, which returns null.
			latch.await();
		}
		catch (InterruptedException e)
		{
			Log.error("Unable to wait for application creation", e);
			return null;
		}

		ProjectController newProjectController = projectCtrlRef.get();
		m_lastCreatedController.set(newProjectController);

		return newProjectController;
	}

	/**
	 * Shows a modal warning naming the project whose name clashes with the one requested.
	 */
	private void showConflictDialog(String conflictingName)
	{
		final String warningCaption = "Project Conflict";
		String warningDetails =
			"The project cannot be created because there is a name conflict " +
			"with the project [" + conflictingName + "] in your customer account.  " +
			"You must remove the conflicting project or choose a different name.";

		ViewMessageDialog warningDialog = new ViewMessageDialog(warningCaption, m_context.getMainFrame());
		warningDialog.setModal(true);
		warningDialog.setCaptionIcon(CommonUIDefines.s_warningIcon32);
		warningDialog.setCaptionMessage(warningCaption);
		warningDialog.setMessage(warningDetails);
		warningDialog.showDialog();
	}

	private void showErrorDialog(String errorMsg)
	{
		final String warningCaption = "Project Creation Failure";
		String warningDetails =
			"The project could not be created due to an unexpected error: " + errorMsg;

		ViewMessageDialog warningDialog = new ViewMessageDialog(warningCaption, m_context.getMainFrame());
		warningDialog.setModal(true);
		warningDialog.setCaptionIcon(CommonUIDefines.s_warningIcon32);
		warningDialog.setCaptionMessage(warningCaption);
		warningDialog.setMessage(warningDetails);
		warningDialog.showDialog();
	}
}
