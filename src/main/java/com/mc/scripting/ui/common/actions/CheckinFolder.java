/*
 * Checks in the checked-out models under one folder of a project, after the user confirms. execute
 * fetches the models from retrieveCheckedOutModels and asks for confirmation. It then opens a
 * progress dialog and passes its listener to checkInAll, which hands off to doCheckInAll.
 * doCheckInAll checks in each model, and each tracked child of file collections, with
 * checkInCascade, and reports progress as a percentage. An empty, "/" or File.separator folder
 * path stands for the whole project and changes the wording shown to the user.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import org.eclipse.osgi.util.NLS;

/**
 * Take an action to check in all checked out files and folders under a
 * specified folder.
 * 
 */
public class CheckinFolder extends VersionedScriptingActionBase {
	private static final long serialVersionUID = 1L;
	private final String m_folderPath;
	private final ProjectModel m_project;

	/**
	 * Instantiates a folder checkin action.
	 * 
	 * @param folderPath
	 *            The string path of the folder whose holdings need to be taken
	 *            under version control.
	 * @param project
	 *            The parent project containing the folder of interest.
	 * @param context
	 *            The scripting context.
	 */
	public CheckinFolder(String folderPath, ProjectModel project,
			ScriptingContext context) {
		super(context, "Check In All...");
		if (folderPath == null) {
			throw new IllegalArgumentException("No folder path specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		m_folderPath = folderPath;
		m_project = project;
		// The enabled state is set once, at construction, from hasCheckedOutModels; nothing in
		// this class recomputes it.
		setEnabled(hasCheckedOutModels(m_project, m_folderPath));
	}

	/**
	 * Checks in all checked out files under the m_folderPath directory.
	 * 
	 * @param progressListener
	 *            - listener notified of the checkin progress.
	 * @param comment
	 *            - the checkin comment.
	 */
	public void checkInAll(ProgressListener progressListener, String comment) {
		doCheckInAll(progressListener, comment);
	}

	/**
	 * Checks in all checked out files under the m_folderPath directory using a
	 * zero-length comment string.
	 * 
	 * @param progressListener
	 *            - listener notified of the checkin progress.
	 */
	public void checkInAll(ProgressListener progressListener) {
		doCheckInAll(progressListener, "");
	}

	protected void doCheckInAll(ProgressListener progressListener, String comment) {
		if (progressListener != null) {
			// Reports a small non-zero value before the models are fetched, so the listener shows
			// activity before the first model finishes.
			progressListener.notifyProgress(1);
		}
		Collection<ContainerModel> checkedOutModels = retrieveCheckedOutModels(
				m_project, m_folderPath);
		// If the collection is empty the loop body never runs, so the division by total below is
		// never reached with zero.
		final int total = checkedOutModels.size();
		int current = 0;
		for (ContainerModel model : checkedOutModels) {
			try {
				VersioningSupport versioning = model.getVersioning();
				// Models that are unversioned or not checked out are skipped here, but their
				// tracked children are still examined below.
				if (versioning.isVersioned() && versioning.isCheckedOut()) {
					versioning.checkInCascade(comment);
				}
				// Only file collections have tracked children; each child is checked in separately
				// with the same comment.
				if (model instanceof FileCollectionModel) {
					FileCollectionModel collection = (FileCollectionModel) model;
					for (ContainerModel child : collection.getTrackedFiles()) {
						VersioningSupport childVersioning = child
								.getVersioning();
						if (childVersioning.isVersioned()
								&& childVersioning.isCheckedOut()) {
							childVersioning.checkInCascade(comment);
						}
					}
				}
				current++;
				if (progressListener != null) {
					// Float arithmetic avoids integer truncation: with 3 models, after the second
					// one 100.0 * 2 / 3 = 66.67, which rounds to 67.
					progressListener
							.notifyProgress(Math.round(100.0f * current / total));
				}
			} catch (VersionControlException e) {
				// A failure on one model is reported and the loop continues with the next; current
				// is not incremented, so progress may stop short of 100 before notifyCompleted.
				m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_CHECK_IN, e);
			}
		}
		if (progressListener != null) {
			progressListener.notifyCompleted();
		}
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		Collection<ContainerModel> checkedOutModels = retrieveCheckedOutModels(
				m_project, m_folderPath);
		// Short-circuits, so the confirmation dialog appears only when there is something to check
		// in.
		if (!checkedOutModels.isEmpty() && confirmCheckIn()) {
			String caption = NLS.bind("Checking in \"{0}\"",
					retrieveFolderName());
			ProgressDialog progressDialog = new ProgressDialog("Check In All",
					caption, true, m_context.getMainFrame());
			progressDialog.showDialog();
			checkInAll(progressDialog.getProgressListener());
		}
	}

	private boolean confirmCheckIn() {
		String explanation;
		if (isProjectCheckin()) {
			explanation = "This will check in all files and folders in the project.";
		} else {
			String packagePath = m_project.getPackagePath();
			// offset is the length of the normalized source-package prefix; e.g. a 7-character
			// prefix and m_folderPath "src/a/b/util" leave "/util" after substring.
			int offset = NameUtils.getNormalizedPath("src/" + packagePath)
					.length();
			String userFriendlyFolderPath;
			// A folder path no longer than the prefix has nothing left to shorten, so the plain
			// folder name is used instead.
			if (offset < m_folderPath.length()) {
				String shortPath = m_folderPath.substring(offset);
				shortPath = NameUtils.stripExtension(shortPath);
				userFriendlyFolderPath = NameUtils.toUserFriendlyPath(
						shortPath, 0);
			} else {
				userFriendlyFolderPath = retrieveFolderName();
			}
			explanation = NLS.bind(
					"This will check in all files and folders under \"{0}\".",
					userFriendlyFolderPath);
		}
		AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(
				"Check In All", m_context.getMainFrame());
		askConfirmationDialog.setCaptionMessage(NLS.bind(
				"Would you like to check in {0}?", retrieveFolderName()));
		askConfirmationDialog.setMessage(explanation);
		askConfirmationDialog.setOKCaption("Check In All");
		askConfirmationDialog.showDialog();
		try {
			// An interrupted wait is treated as a cancelled confirmation.
			return askConfirmationDialog.waitUntilDisposeRequested();
		} catch (InterruptedException e) {
			return false;
		}
	}

	private String retrieveFolderName() {
		if (isProjectCheckin()) {
			return m_project.getName();
		}
		return NameUtils.retrieveFolderName(m_folderPath);
	}

	private boolean isProjectCheckin() {
		// Three spellings count as the project root: empty, the platform separator and a forward
		// slash.
		return "".equals(m_folderPath) || File.separator.equals(m_folderPath)
				|| "/".equals(m_folderPath);
	}

}
