/*
 * Renames a project folder through a name dialog and a recursive folder refactoring that reports
 * progress back to that dialog. The action is enabled only when the project is writable, no script
 * is running, and hasCascadeCheckedOutModels holds for the folder path. The typed name is
 * converted with NameUtils.toPackageName, and a destination directory is picked beside the
 * original. The refactoring then runs through a RefactoringManager. When the action was built from
 * a tree node, completion relabels that node or removes it.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.models.refactoring.RenameFolderRecurseRefactoring;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.utils.CopyPasteUtils;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class RenameFolder extends VersionedScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    private final AFSDirectory m_folderPath;
    private final ProjectModel m_project;
    /**
     * Stays null unless the node constructor was used. In that case notifyCompleted uses it to
     * keep the tree in step with the rename.
     */
    private ActiveFolderNode m_folderNode;

    public RenameFolder(ActiveFolderNode folderNode, ProjectModel project, ScriptingContext context)
    {
        this(folderNode.getDirectory(), project, context);
        // Assigned after the delegating constructor, which sets this field to null, so this order
        // matters.
        m_folderNode = folderNode;
    }

    public RenameFolder(AFSDirectory folderPath, ProjectModel project, ScriptingContext context)
    {
        super(context, "Rename...");

        if (folderPath == null)
            throw new IllegalArgumentException("No folder path specified");

        m_folderPath = folderPath;
        m_project = project;
        m_folderNode = null;

        // m_project is dereferenced here, so the project must be non-null when the action is
        // built.
        setEnabled(m_project.getVersioning().isProjectWritable() && !isScriptRunning() && hasCascadeCheckedOutModels(m_project, m_folderPath.getFullPath()));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        String folderName = retrieveFolderName(m_folderPath.getDirectoryName());

        final NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(ScriptingUIDefines.s_folderIcon24);
        newDialog.setTitle("Rename " + folderName);
        newDialog.setCaption("Rename \"" + folderName + "\"");
        newDialog.setNameLabelText("Enter new name:");
        newDialog.setNameFieldText(folderName);
        // Sibling names in the parent directory are passed so the dialog knows which names already
        // exist.
        newDialog.setKnownNames(listFilenames(m_folderPath.getParentDirectory()));
        newDialog.setModal(true);
        // The dialog stays open after OK so it can show the busy state and progress. Each listener
        // callback disposes it.
        newDialog.setDisposeOnOK(false);
        newDialog.setOkButtonText("Rename");

        newDialog.showDialog();

        boolean okClicked = newDialog.waitUntilDisposeRequested();

        if (okClicked)
        {
            newDialog.setBusyLabel("Renaming...");
            newDialog.setBusy(true);

            // The same converted name is used both for the destination directory and for the tree
            // node update.
            final String newFolderName = NameUtils.toPackageName(newDialog.getSelectedName());

            ProgressListener progressListener = new ProgressListener()
            {
                @Override
                public void notifyCanceled()
                {
                    newDialog.dispose();
                }

                @Override
                public void notifyCompleted()
                {
                    newDialog.dispose();
                    if (m_folderNode != null)
                    {
                        // If the parent node is missing, or already has a child with the new name,
                        // the old node is removed instead of relabelled, so no duplicate entry
                        // shows.
                        ActiveFolderNode folderParent = (ActiveFolderNode) m_folderNode.getParentInTree();
                        if (folderParent == null || folderParent.hasChild(newFolderName))
                        {
                            m_folderNode.removeFromTree();
                        }
                        else
                        {
                            m_folderNode.setFolderName(newFolderName);
                            m_folderNode.updateTreeNode();
                        }
                    }
                }

                @Override
                public void notifyError(String message)
                {
                    DialogUtils.showError(message, newDialog);
                    newDialog.dispose();
                }

                @Override
                public void notifyProgress(int percent)
                {
                    // Progress shows in the dialog title, such as "Renaming: 40% complete...".
                    newDialog.setTitle("Renaming: " + percent + "% complete" + "...");
                }
            };

            rename(newFolderName, progressListener);
        }
    }

    private String retrieveFolderName(String folderPath)
    {
        // Takes the text after the last slash before making it user-friendly. "src/util" gives
        // "util", and with no slash lastIndexOf returns -1, so "util" stays whole.
        int index = folderPath.lastIndexOf("/");
        return NameUtils.toUserFriendlyName(folderPath.substring(index + 1, folderPath.length()));
    }

    private Collection<String> listFilenames(final AFSDirectory folder)
    {
        return ControllerUtils.listFilenames(folder);
    }

    private void rename(final String newPath, ProgressListener progressListener) throws AFSException
    {
        // The destination is picked in the same parent directory and keeps the original directory
        // type.
        final AFSDirectory dir = CopyPasteUtils.pickDestinationDir(m_folderPath.getParentDirectory(), newPath, m_folderPath.getDirectoryType());
        RenameFolderRecurseRefactoring moveFolderRefactoring = new RenameFolderRecurseRefactoring(m_folderPath, dir, m_project);
        RefactoringManager refactoringManager = new RefactoringManager(moveFolderRefactoring, m_context);

        refactoringManager.runRefactoring(progressListener);
    }
}
