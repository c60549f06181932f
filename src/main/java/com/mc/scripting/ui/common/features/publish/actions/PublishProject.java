/*
 * Swing action that drives a project publish. It shows a dialog listing the project's
 * still-checked-out models. After the user confirms, it populates metadata files, optionally
 * checks everything in, optionally builds the project, and hands off to ProjectPublishManager only
 * when the build succeeds or is skipped. A failed build shows an error dialog instead, with a
 * button to view the build output. isShowBusy returns false, and progress is shown through the
 * publish dialog's busy label.
 */
package com.mc.scripting.ui.common.features.publish.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.CheckinFolder;
import com.mc.scripting.ui.common.actions.VersionedScriptingActionBase;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.publish.ProjectPublishManager;
import com.mc.scripting.ui.common.features.publish.views.AskModelCommitDialog;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.dialogs.PublishProjectDialog;
import com.mc.scripting.ui.monitoring.MetaDataPopulator;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.ViewErrorDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;

/*
 * PublishProject action is responsible for running publish task
 * after getting all parameters from user.
 */
public class PublishProject extends VersionedScriptingActionBase {

	private static final long serialVersionUID = 1L;
	
	private final ProjectController m_project;
	
	public PublishProject(ProjectController project, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_PUBLISH_PROJECT_2);		 
		
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		m_project = project;
		// This constructor sets enablement from the project's writability check.
		setEnabled(project.getModel().getVersioning().isProjectWritable());
	}
	
	/**
	 * A new manager is created on each call. Failures inside the publish are caught and reported
	 * by the manager, so this method returns normally even when the publish fails.
	 */
	public void publishProject(String publishName, boolean forceUpdate) {
		ProjectPublishManager publishManager = new ProjectPublishManager(m_context);
		// forceUpdate is not used
		publishManager.publishProject(publishName, m_project.getModel());		
	}	
	
	@Override
	protected void execute(ActionEvent e) throws Exception {
		
		// Collect the models of the project that are still checked out
		final ProjectModel projectModel = m_project.getModel();
		final CheckinFolder checkinFolder = new CheckinFolder("", projectModel, m_context);
		// The checked-out models are gathered before the dialog opens so the dialog can list them.
		// The same CheckinFolder is reused later for checkInAll.
		final Collection<ContainerModel> checkedOutModels = 
			checkinFolder.retrieveCheckedOutModels(projectModel, projectModel.getRelativePath());
		
		// Ask publish parameters
		PublishProjectDialog publishProjectDialog = new PublishProjectDialog(m_project, m_context, checkedOutModels);
		publishProjectDialog.setBusyLabel(Messages.MSG_COMPONENT_PUBLISHING_PROJECT);
		// With dispose-on-OK turned off, the dialog stays open after OK and serves as the progress
		// display while metadata, check-in, build and publish run. The result of
		// waitUntilDisposeRequested decides whether anything runs.
		publishProjectDialog.setDisposeOnOK(false);
		publishProjectDialog.showDialog();
		
		final boolean okClicked = publishProjectDialog.waitUntilDisposeRequested();
		
		if (okClicked) {
			// Processes pending check ins
			// Publish project
			publishProjectDialog.setBusy(true);
			
			// Populate the metadata files at publish time
			final MetaDataPopulator metaDataPopulator = new MetaDataPopulator(
					projectModel);
			metaDataPopulator.populateMetaDataFiles();

			
			if (publishProjectDialog.isCheckInAll()) {
				checkinFolder.checkInAll(null, publishProjectDialog.getPublishName());
			}
			
			// buildSuccess is true when the build is skipped or completes. buildException is set
			// only when BuildProject throws a BuildException; other exceptions escape execute.
			boolean buildSuccess;
			BuildException buildException = null;
			if (publishProjectDialog.isBuildProject()) {
				try {
					publishProjectDialog.setBusyLabel(Messages.MSG_COMPONENT_BUILDING + " " + m_project.getName());
					
					final BuildProject buildProject = new BuildProject(m_project.getModel(), m_context);
					buildProject.buildProject(m_context.getOutputReciever(), null);
					
					buildSuccess = true;
				}
				catch(BuildException be) {
					Log.error("Compilation error in project " + m_project, be);
					buildSuccess = false;
					buildException = be;
				}
			}
			else {
				buildSuccess = true;
			}

			try {	
				if (buildSuccess) {
					// The dirty flag is saved and restored around the publish so publishing leaves
					// it as it was: a model that was not dirty beforehand is reported as not dirty
					// afterwards.
					final boolean lastProjectStatus = m_project.getModel().isDirty();
					publishProjectDialog.setBusyLabel(Messages.MSG_COMPONENT_PUBLISHING_PROJECT);
					publishProject(publishProjectDialog.getPublishName(), publishProjectDialog.isForceUpdate());
					m_project.getModel().setDirty(lastProjectStatus);
				}
				else if (buildException != null) {
					// OK on this dialog is captioned as viewing details and Cancel is captioned as
					// OK, so a true result from waitUntilDisposeRequested opens the build output.
					AskConfirmationDialog convertAccountDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_PUBLISHING_PROJECT_COMPILATION_ERROR, m_context.getMainFrame());
					convertAccountDialog.setQuestion(Messages.MSG_COMPONENT_PUBLISHING_PROJECT_COMPILATION_ERROR_DETAIL);
					convertAccountDialog.setCaptionIcon(CommonUIDefines.s_errorIcon32);
					convertAccountDialog.setOKCaption("View Details...");
					convertAccountDialog.setCancelCaption(Messages.MSG_COMPONENT_OK);
					
					convertAccountDialog.showDialog();
					// In case progress dialog is on top
					publishProjectDialog.hideDialog();
					
					final boolean viewDetail = convertAccountDialog.waitUntilDisposeRequested();
					if (viewDetail) {
						ViewErrorDialog errorDialog = new ViewErrorDialog(buildException.getMessage(), buildException.getBuildOutput(), m_context.getMainFrame());
						errorDialog.showDialog();
					}
				}
				else {
					DialogUtils.showError(
						Messages.MSG_COMPONENT_PUBLISHING_PROJECT_COMPILATION_ERROR,
						Messages.MSG_COMPONENT_PUBLISHING_PROJECT_COMPILATION_ERROR_DETAIL,
						m_context.getMainFrame()
					);
				}
			}
			finally {
				// The publish dialog is hidden on every path, including when publishing or the
				// error dialogs throw.
				publishProjectDialog.hideDialog();
			}
		}
	}
	
	@Override
	protected boolean isShowBusy() {
		return false;
	}
	
	private boolean processUnCommittedObjects() throws InterruptedException {
		final ProjectModel projectModel = m_project.getModel();
		final CheckinFolder checkinFolder = new CheckinFolder("", projectModel, m_context);
		final Collection<ContainerModel> checkedOutModels = 
			checkinFolder.retrieveCheckedOutModels(projectModel, projectModel.getRelativePath());
		
		if (!checkedOutModels.isEmpty()) {
			AskModelCommitDialog.UserResponse response = promptCheckin(checkedOutModels);
			
			if (response == AskModelCommitDialog.UserResponse.CHECK_IN_ALL) {
				checkinFolder.checkInAll(null);
				return true;
			}
			else if (response == AskModelCommitDialog.UserResponse.SKIP) {
				return true;
			}
			
			// Cancelled
			return false;
		}
		
		return true;
	}
	
	private AskModelCommitDialog.UserResponse promptCheckin(Collection<ContainerModel> checkedOutModels) throws InterruptedException {
		AskModelCommitDialog confirmationDialog = new AskModelCommitDialog(checkedOutModels.size(), m_context.getMainFrame());
		confirmationDialog.showDialog();
		
		return confirmationDialog.waitUntilUserResponse();
	}
}
