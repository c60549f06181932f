/*
 * Removes a folder and its contents from a project after the user confirms. The action is enabled
 * only when the project is writable and hasCascadeCheckedOutModels holds for the folder's relative
 * path. On confirmation, a progress dialog is shown and a RemoveFolderRefactoring runs through a
 * RefactoringManager, which reports to that dialog's progress listener.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.models.refactoring.RemoveFolderRefactoring;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class RemoveFolder extends VersionedScriptingActionBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are protected so subclasses can read the target folder and project.
	 */
	protected final ActiveFolderNode m_folderToRemove;
	protected final ProjectModel m_project;
	
	public RemoveFolder(ActiveFolderNode folderToRemove, ProjectModel project, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_REMOVE_6 + "...", null);
		
		if (folderToRemove == null) {
			throw new IllegalArgumentException("No folder to remove specified");
		}
		
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		m_folderToRemove = folderToRemove;
		m_project = project;
		// Enablement is computed once here from the project's versioning and the folder's relative
		// path.
		setEnabled(m_project.getVersioning().isProjectWritable() && 
				hasCascadeCheckedOutModels(m_project, m_folderToRemove.getRelativePath()));
	}

	protected void execute(ActionEvent e) throws Exception {
		// Wraps the node's directory so its name can be used in both confirmation texts.
		FolderObject folderToRemove = new FolderObject(m_folderToRemove.getDirectory());
		if (folderToRemove != null) {
			String question = NLS.bind("Are you sure you want to remove \"{0}\"?", folderToRemove.getName());
			String help = NLS.bind("\"{0}\" and its contents will be removed.", folderToRemove.getName());
			AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Remove Folder", m_context.getMainFrame());
			askConfirmationDialog.setQuestion(question);
			askConfirmationDialog.setHelp(help);
			askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_REMOVE);
			askConfirmationDialog.setResizable(false);
			askConfirmationDialog.showDialog();
			
			// Blocks until the confirmation dialog closes; only a true result goes on to remove
			// the folder.
			boolean shouldRemove = askConfirmationDialog.waitUntilDisposeRequested();
			if (shouldRemove) {
				// The progress dialog is shown before the refactoring starts so that its listener
				// can be passed to runRefactoring.
				ProgressDialog progressDialog = new ProgressDialog("Removing", "Removing folder...", true, m_context.getMainFrame());
				progressDialog.showDialog();
				
				RemoveFolderRefactoring removeFolderRefactoring = new RemoveFolderRefactoring(folderToRemove, m_project);
				
				RefactoringManager manager = new RefactoringManager(removeFolderRefactoring, m_context);
				manager.runRefactoring(progressDialog.getProgressListener());
			}
		}
	}

	/**
	 * Commits the remove operation; subclasses may override this.
	 * @param modelToRemove The model to be removed.
	 * @param removeFileOperation The remove operation to commit.
	 */
	protected void commitRemoveOperation(ContainerModel modelToRemove,
			FileOperation removeFileOperation) {
		removeFileOperation.commit();
	}
}
