package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.common.codegen.Generator;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.ViewMessageDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base for actions that collect input in a dialog, run generators to write the new instance's
 * files, then wait for the controller of type getNewControllerType() to load. Subclasses supply
 * the dialog, the generators and that type.
 */
public abstract class CreateInstance extends ScriptingActionBase
{
	private static final long serialVersionUID = 1L;
	
	protected final ProjectModel m_project;
	protected final TabManager m_tabManager;
	
	/**
	 * Construct an action for creating an instance in a dialog.
	 * @param name The name to use for the action.
	 * @param project The project associated with the action,
	 * @param context The scripting context.
	 */
	public CreateInstance(String name, ProjectModel project,
			ScriptingContext context)
	{
		// A null tab manager means the new instance is never opened in a tab; see openInstance.
		this(name, null, project, context);
	}

	/**
	 * Construct an action for creating an instance.
	 * @param name The name to use for the action.
	 * @param tabManager The tab manager to open the instance in.
	 * @param project The project associated with the action,
	 * @param context The scripting context.
	 */
	public CreateInstance(String name, TabManager tabManager,
			ProjectModel project, ScriptingContext context)
	{
		super(context, name + "...",null);
		
		m_project = project;
		m_tabManager = tabManager;

		// Enabled state is fixed at construction from the project's writability; later changes to
		// writability do not update it.
		setEnabled(m_project.getVersioning().isProjectWritable());
	}

	/**
	 * Creates the dialog to use for instance creation.
	 * @return The dialog to use for instance creation.
	 */
	protected abstract EditInstanceDialog createNewInstanceDialog();

	/**
	 * Adds generator to use for instance creation.
	 * @param generators The collection to add generators to.
	 * @param newInstanceDialog The dialog created by
	 * createNewInstanceDialog().
	 * @throws AFSException if an AFS exception error occurs.
	 */
	protected abstract void addGenerators(Collection<Generator> generators,
			EditInstanceDialog newInstanceDialog) throws AFSException;

	/**
	 * Retrieve the type of the controller which is created.
	 * @return the type of the controller which is created.
	 */
	protected abstract Class<? extends ScriptingController<?>>
		getNewControllerType();

	/**
	 * Notification that the new instance has been created.
	 * @param controller The controller of the new instance.
	 */
	protected void handleInstanceCreated(Controller controller)
	{
		return; //no action
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		EditInstanceDialog newInstanceDialog = createNewInstanceDialog();
		
		newInstanceDialog.setBusyLabel(Messages.MSG_COMPONENT_CREATING_2 + 
			" " + m_name.toLowerCase());
		// Keeping the dialog alive after OK lets it show the busy label while files are generated;
		// the finally block hides it.
		newInstanceDialog.setDisposeOnOK(false);
		newInstanceDialog.showDialog();
		
		// Blocks until OK or Cancel; false means cancelled and nothing is created.
		boolean okClicked = newInstanceDialog.waitUntilDisposeRequested();
		
		if(okClicked)
		{
			try
			{
				newInstanceDialog.setBusy(true);
				
				ArrayList<Generator> generators = new ArrayList<Generator>();
				addGenerators(generators, newInstanceDialog);
				
				// Returns null when generation failed, because createInstance reports and swallows
				// generator errors instead of throwing.
				ScriptingController<?> controller = createInstance(generators);
				
				// A controller whose model was already removed counts as a failure, so nothing is
				// checked out or opened for it.
				if(controller == null || controller.getModel().isRemoved())
					throw new RuntimeException("Can't create instance for: " + generators);
				
				updateVersioning(controller);
				
				// Checkout happens before the subclass hook and before opening, so the new files
				// are editable when the instance first appears.
				controller.getModel().getVersioning().
					checkOutCascadeUserEditableFiles();

				handleInstanceCreated(controller);
				openInstance(controller);
			}
			catch(Exception ex)
			{
				m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CREATE_NEW_INSTACE_OF
					+ m_name, ex);
				// Rethrown after reporting so the caller still sees the failure; the dialog is
				// hidden either way.
				throw ex;
			}
			finally
			{
				newInstanceDialog.hideDialog();
			}
		}
	}
	
	/**
	 * Attaches the controller to the version control listener if it is a
	 * versioned controller.
	 * @param controller The controller to update versioning for.
	 * @throws VersionControlException If a version control problem occurs.
	 */
	protected void updateVersioning(
		ScriptingController<?> controller) throws VersionControlException
	{
		if(controller instanceof VersionedScriptingController<?>)
			((VersionedScriptingController<?>)controller).
				attachVersionControlListener();
	}

	/**
	 * Ensures checked out content is committed to the version control system.
	 * This can be overridden if basic version control commit not suitable.
	 * @param model The model to commit content for.
	 * @throws VersionControlException if a version control error occurs.
	 */
	protected void commitToVersionControl(ContainerModel model) 
		throws VersionControlException
	{
		VersioningSupport versioning = model.getVersioning();
		
		if(versioning.isVersioned())
			versioning.checkInCascade("");
	}
	
	/**
	 * Ensures checked in content is checked out from version control system.
	 * This can be overridden if basic version control checkout not suitable.
	 * @param model The model to checkout content for.
	 * @throws VersionControlException if a version control error occurs.
	 */
	protected void checkoutFromVersionControl(ContainerModel model) 
		throws VersionControlException
	{
		VersioningSupport versioning = model.getVersioning();
		
		if(versioning.isVersioned())
			versioning.checkOutCascade();
	}
	
	/**
	 * Retrieve true if the busy dialog is to be shown during execution of
	 * the action.
	 * @return True if the busy dialog is to be shown during execution of
	 * the action. By default this is false.
	 */
	protected boolean isShowBusy()
	{
		return false;
	}

	protected Collection<String> listFilenames(AFSDirectory folder)
	{
		return ControllerUtils.listFilenames(folder);
	}

	/**
	 * Runs every generator, then returns the controller captured by the latch for the new
	 * controller type, or null. A failing or null-returning generator stops the loop, is reported
	 * here and is not rethrown.
	 */
	protected ScriptingController<?> createInstance(Collection<Generator> generators)
	throws InterruptedException
	{
		AtomicReference<ScriptingController<?>> controllerRef = 
			new AtomicReference<ScriptingController<?>>();
		
		// The latch must be registered before any generator runs so a controller loaded by the
		// first file is not missed.
		CountDownLatch latch = ControllerUtils.createWaitControllerCreatedLatch(
			m_context, getNewControllerType(), controllerRef);
		try
		{
			for(Generator generator:generators)
			{
				AFSFile newFile = generator.create();
				
				if(newFile == null)
				{
					throw new IOException("Coldn't create model files for:" +
						generator);
				}
			}
			// The controller may load after the files are written, so its creation is awaited
			// for up to 10 seconds, as for a new testcycle.
			latch.await(10, TimeUnit.SECONDS);
		}
		catch(Exception e)
		{
			Log.error("Coldn't create model files for:" + m_name);
			m_context.reportException(
					Messages.MSG_COMPONENT_UNABLE_TO_CREATE_NEW_INSTACE_OF+  m_name, e);
		}
		
		// Still null when generation failed or no controller loaded in time.
		return controllerRef.get();
	}
	
	protected void openInstance(ScriptingController<?> controller)
	{
		if(m_tabManager != null)
			controller.open(m_tabManager);
	}
	
	private void showUncreatedFilesWarning(Collection<FileObject> newFiles)
	{
		final String warningCaption = "Creation failed";
		StringBuffer warningDetails = new StringBuffer(
			"The following files were not written to disk:\n\n");

		for(FileObject file : newFiles)
		{
			warningDetails.append(file.getRelativePath() + "\n");
		}

		ViewMessageDialog viewWarning = new ViewMessageDialog(warningCaption,
			m_context.getMainFrame());
		viewWarning.setModal(true);
		viewWarning.setCaptionIcon(CommonUIDefines.s_warningIcon32);
		viewWarning.setCaptionMessage(warningCaption);
		viewWarning.setMessage(warningDetails.toString());
		viewWarning.showDialog();
	}
}
