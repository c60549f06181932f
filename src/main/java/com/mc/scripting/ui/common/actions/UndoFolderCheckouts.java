/*
 * Rolls back, after the user confirms, every checkout found under one folder of a project while a
 * progress dialog reports each step. The constructor enables the action only when no script is
 * running and hasCascadeCheckedOutModels reports true for the folder. execute asks for
 * confirmation, opens the progress dialog and then calls undoAllCheckouts. undoAllCheckouts can
 * also be called directly with any listener, which skips both dialogs. The models to undo are
 * gathered once per run by retrieveCheckedOutModels from the base class.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;
import java.util.Collection;

import org.eclipse.osgi.util.NLS;

public class UndoFolderCheckouts
	extends VersionedScriptingActionBase {
	
	private static final long serialVersionUID = 1L;
	
	
	private final String m_folderPath;
	private final ProjectModel m_project;

	public UndoFolderCheckouts(String folderPath, ProjectModel project, ScriptingContext context) {
		super(context, "Rollback Changes...");
		if (folderPath == null) {
			throw new IllegalArgumentException("No folder path specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		m_folderPath = folderPath;
		m_project = project;
		setEnabled(!isScriptRunning() && hasCascadeCheckedOutModels(m_project, m_folderPath));
	}

	/**
	 * Public entry point with no confirmation or dialog; the caller supplies the listener that
	 * receives percentages and the completion notice.
	 */
	public void undoAllCheckouts(ProgressListener progressListener) {
		doUndoAllCheckouts(progressListener);
	}

	@Override
	protected void execute(ActionEvent e)
			throws Exception {
		if (confirmUndoCheckouts()) {
			// The caption names only the folder's own name, while the confirmation text built
			// below may show a longer path.
			String caption = NLS.bind("Rolling back all changes in \"{0}\"...", NameUtils.retrieveFolderName(m_folderPath)); //$NON-NLS$
			ProgressDialog progressDialog = new ProgressDialog("Would you like to rollback all changes in {0}?", caption, true, m_context.getMainFrame());
			progressDialog.showDialog();
			undoAllCheckouts(progressDialog.getProgressListener());
		}
	}

	private boolean confirmUndoCheckouts() {
		String folderName = NameUtils.retrieveFolderName(m_folderPath);
		String question = NLS.bind("Would you like to rollback all changes in {0}?", folderName); //$NON-NLS$
		
		String packagePath = m_project.getPackagePath();
		// The prefix length is taken from the normalized "src/" plus package path; if the folder
		// path is longer, the part after that many characters is kept. For example, with a
		// 7-character prefix and a 12-character folder path, characters 7 to 11 remain before the
		// extension is stripped.
		int offset  = NameUtils.getNormalizedPath("src/" + packagePath).length();
		String userFriendlyFolderPath;
		if (offset < m_folderPath.length()) {
			String shortPath = m_folderPath.substring(offset);
			shortPath = NameUtils.stripExtension(shortPath);
			userFriendlyFolderPath = NameUtils.toUserFriendlyPath(shortPath, 0);
		} else {
			userFriendlyFolderPath = folderName;
		}
		
		String explanation = NLS.bind("All local changes \"{0}\" will be lost.", userFriendlyFolderPath); //$NON-NLS$
		
		AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Rollback Changes", m_context.getMainFrame());
		askConfirmationDialog.setCaptionMessage(question);
		askConfirmationDialog.setMessage(explanation);
		askConfirmationDialog.setOKCaption("Rollback All"); //$NON-NLS$
		
		askConfirmationDialog.showDialog();
		
		// Blocks until the dialog is closed; an interrupted wait counts as a refusal, so nothing
		// is rolled back.
		try {
			return askConfirmationDialog.waitUntilDisposeRequested();
		} catch (InterruptedException e) {
			return false;
		}
	}
	
	private void doUndoAllCheckouts(ProgressListener progressListener) {
		Collection<ContainerModel> checkedOutModels = retrieveCheckedOutModels(m_project, m_folderPath);
		int total = checkedOutModels.size();
		int current = 0;
		for(ContainerModel model : checkedOutModels) {
			try {
				VersioningSupport versioning = model.getVersioning();
				// The set also holds models whose checkout is not a cascade one, so each model is
				// checked again here; only versioned, cascade-checked-out models are undone.
				if (versioning.isVersioned() && versioning.isCheckedOutCascade()) {
					versioning.uncheckOutCascade();
				}
			} catch (VersionControlException e) {
				String message = NLS.bind("Unable to undo checkouts cascade in \"{0}\"", model.getRelativePath()); //$NON-NLS$
				m_context.reportException(message, e);
			}
			++current;
			// Percentage after each model: with 4 models, the third step gives round(3 * 25.0) =
			// 75. With no models the loop never runs, so there is no division, and only completion
			// is signalled.
			progressListener.notifyProgress(Math.round(current * (100.0f / total)));
		}
		progressListener.notifyCompleted();
	}

}
