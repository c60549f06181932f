/*
 * Loads a project model and then, recursively, its dependencies when the action runs, optionally
 * posting progress and subscription notices to a message container. Each load initializes the
 * project, loads its content and synchronizes it after asking the user to confirm. It then fills
 * in missing device-type entries in writable projects and records whether the project needed none.
 * A lock on each project, combined with the loaded/loading check, keeps a project from being
 * loaded twice. Load failures are reported rather than thrown, so the later steps and the
 * dependencies still run.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ProjectSubscriptionMessage;
import com.mc.common.util.ProjectUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.ui_messages.impl.ProjectSubscriptionUIMessage;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.Callable;

@SuppressWarnings("serial")
public class OpenProject extends ScriptingActionBase {

	private static final long				serialVersionUID	= 1L;
	private final ProjectModel				m_project;
	private final MessageContainer			m_container;
	/**
	 * Receives loadContent progress. While a container is present, it is replaced by the listener
	 * of a new progress message for each project loaded; otherwise it keeps whatever
	 * setProgressListener gave it, possibly null.
	 */
	private ProgressListener				m_progressListener	= null;
	
	public OpenProject(final ProjectModel project, final ScriptingContext context) {
		this(project, null, context);
	}
	
	/**
	 * A null container turns off the progress and subscription messages. The action starts enabled
	 * only for a project that is not loaded yet.
	 */
	public OpenProject(final ProjectModel project, final MessageContainer messageContainer, final ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_OPEN_PROJECT, null);
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		m_project = project;
		m_container = messageContainer;
		setEnabled(!m_project.isLoaded());
	}
	
	public void setProgressListener(final ProgressListener listener) {
		m_progressListener = listener;
	}
	
	/**
	 * The global context is initialized on every call, including each recursive call for a
	 * dependency. Dependencies are visited after this project's lock is released, and even when
	 * the project was already loaded, so an open project still triggers loading of any unloaded
	 * dependencies.
	 */
	public void loadProject(final ProjectModel project) throws Exception {
		GlobalContext.initContext(m_context.getDataAccess(), m_context.getMainFrame().getEnsembleManager(), true);
		synchronized (project) {
			if (!project.isLoaded() && !project.isLoading()) {
				if (m_container != null) {
					try {
						String progressTitle = "Loading " + project.getName() + ":";
						final ProgressMessage progressMessage = new ProgressMessage(progressTitle, m_context);
						m_container.addMessage(progressMessage);
						setProgressListener(progressMessage.getProgressListener());
					} catch (final Exception e) {
						Log.error("Unable to update message container", e);
					}
				}
				doLoadProject(project);
				// This runs even when doLoadProject failed; it checks isLoaded itself and does
				// nothing in that case.
				saveMissingDeviceImplemtationProperties(project);
				if (m_container != null) {
					ProjectSubscriptionMessage message = null;
					// Takes the first subscription message whose project ID equals this project's
					// OB project ID. When none matches, no UI message is added.
					for (ProjectSubscriptionMessage messages : ProjectUtils.projectSubscriptionMessages) {
						if(messages.getProject().getID() == project.getOBProjectID().intValue()) {
							message = messages;
							break;
						}
					}
					if(message != null) {
						final ProjectSubscriptionUIMessage uiMessage = new ProjectSubscriptionUIMessage(message, m_context, true);
						m_container.addMessage(uiMessage);
					}
				}
			}
		}
		for (ProjectModel prj : project.getDependencies()) {
			loadProject(prj);
		}
	}
	
	/**
	 * Acts only on writable, loaded projects and skips devices the device manager doesn't return.
	 * The descriptor is checked out once, at the first device lacking a DeviceType implementation,
	 * and checked in once at the end; after that point every later device gets an entry too. The
	 * flag stays true only if no device needed an entry: three devices that all have entries give
	 * true, while one missing gives false.
	 */
	private void saveMissingDeviceImplemtationProperties(ProjectModel project) throws Exception {
		if(project.isProjectWritable() && project.isLoaded()) {
			boolean isProjectCheckout = false;
			boolean isProjectMigrated = true;
			
			for (Integer deviceMCD : project.getDeviceMCDs()) {
				DeviceModel device = project.getContext().getDeviceManager().getDevice(deviceMCD);
				if(device == null) {
					continue;
				}
				String deviceGUIDCarrier = CommonUtils.getDeviceGUIDCarrier(device.getDevice());
				Collection<String> deviceImplementaions = project.getDeviceImplementation(deviceMCD, "DeviceType");
				if(deviceImplementaions == null || deviceImplementaions.isEmpty() || isProjectCheckout) {
					if(!isProjectCheckout) {
						project.getDescriptorFile().getVersioning().checkOut();
						isProjectCheckout = true;
					}
					String attributeValue = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(device.getDevice(), false);
					project.addDeviceImplementation(deviceMCD, deviceGUIDCarrier, attributeValue, true);
					isProjectMigrated = false;
				}
			}
			if(isProjectCheckout) {
				project.getDescriptorFile().getVersioning().checkIn("Migrating device attribute");
			}
			
			// Copied into a final local so the anonymous Runnable can capture it. The flag is
			// written through a DataOperation that is run immediately.
			final boolean migrateProject = isProjectMigrated;
			DataOperation dataOperation = m_context.getDataManager().createDataOperation("ProjectMigrate");
			dataOperation.addDataUpdate(new Runnable() {
				@Override
				public void run() {
					project.getObProject().setIsMigrated(migrateProject);
				}
			});
			dataOperation.run();
		}
	}
	
	@Override
	protected void execute(final ActionEvent event) throws Exception {
		loadProject(m_project);
	}
	
	@Override
	protected boolean isShowBusy() {
		return false;
	}

	/**
	 * An exception from any step is logged, passed to the progress listener if there is one, and
	 * reported through the context instead of being thrown. isLoaded is then what shows whether
	 * loading worked.
	 */
	private void doLoadProject(final ProjectModel project) throws IOException {
		try {
			TestCenterInitializer initializer = TestCenterInitializer.getInstance();
			initializer.initializeProject(project);
			
			project.loadContent(m_progressListener);
			initializer.synchronizeProject(project, createConfirmSyncCallback());
		} catch (final Exception ex) {
			Log.error("Unable to load " + project, ex);
			if (m_progressListener != null) {
				m_progressListener.notifyError(Messages.MSG_COMPONENT_UNABLE_TO_LOAD);
			}
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD, ex);
		}
	}
	
	/**
	 * The callable shows the dialog and blocks until it is disposed. It returns the user's answer
	 * as the decision whether to accept the synchronized changes.
	 */
	private Callable<Boolean> createConfirmSyncCallback() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				final AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Project Updated", m_context.getMainFrame());
				askConfirmationDialog.setQuestion("Would you like to accept changes to the project?");
				askConfirmationDialog.setHelp("Project was updated on DeviceAnywhere Portal. Accepting changes will allow you to see all modifications made on the portal. Local changes will be preserved.");
				askConfirmationDialog.showDialog();
	        	return askConfirmationDialog.waitUntilDisposeRequested();
			}
		};
	}

	/**
	 * Performs the same load as the UI path. execute ignores the event, so null is fine here.
	 */
	@Override
	public void run() throws Exception {
		execute(null);
	}
	
}
