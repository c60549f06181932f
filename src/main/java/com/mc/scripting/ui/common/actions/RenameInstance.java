/*
 * Renames a single file model or file-collection model after a history-loss warning and a name
 * dialog. A FileModel gets a RenameFileRefactoring and a FileCollectionModel gets a
 * RenameFolderRefactoring; any other model type throws. While the RefactoringManager runs, the
 * dialog stays open in a busy state. The progress listener disposes it, or the exception handler
 * does if rename throws. If the object had an open tab before the rename, the renamed model is
 * found through the manager's new-model map and reopened with OpenInstance.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.refactoring.AbstractRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RefactoringManager;
import com.mc.scripting.ui.common.models.refactoring.RenameFileRefactoring;
import com.mc.scripting.ui.common.models.refactoring.RenameFolderRefactoring;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class RenameInstance extends VersionedScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    private final ScriptingController<? extends ContainerModel> m_controller;
    /**
     * Used only to reopen the renamed object in a tab.
     */
    private final TabManager m_tabManager;

    public RenameInstance(ScriptingController<? extends ContainerModel> controller, ScriptingContext context, TabManager tabManager)
    {
        super(context, "Rename...");

        if (controller == null)
        {
            throw new IllegalArgumentException("No controller specified");
        }

        m_controller = controller;
        m_tabManager = tabManager;

        boolean canModifyObject;
        // Controllers that are not versioned are always treated as modifiable. Only versioned ones
        // go through the cascade check.
        if (controller instanceof VersionedScriptingController)
        {
            canModifyObject = canModifyCascade(controller.getModel(), false);
        }
        else
        {
            canModifyObject = true;
        }

        setEnabled(canModifyObject && !isScriptProjectRunning(controller.getProject().getName()));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        // Declining the history warning ends the action before the name dialog is shown.
        if (!willContinue()) { return; }

        final NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(m_controller.getIcon().getIcon24());
        newDialog.setTitle("Rename " + m_controller.getName());
        newDialog.setCaption("Rename \"" + m_controller.getName() + "\"");
        newDialog.setNameLabelText("Enter new name:");
        newDialog.setNameFieldText(m_controller.getName());
        // Names already used in the same folder go to the dialog as known names, and the special
        // folder names as restricted ones.
        newDialog.setKnownNames(listFilenames(m_controller.getModel()));
        newDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
        newDialog.setModal(true);
        // Kept open after OK so the busy label can show. The listener or the catch block below
        // disposes it.
        newDialog.setDisposeOnOK(false);
        newDialog.setOkButtonText("Rename");

        newDialog.showDialog();

        boolean okClicked = newDialog.waitUntilDisposeRequested();

        if (okClicked)
        {
            newDialog.setBusyLabel("Renaming...");
            newDialog.setBusy(true);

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
                }

                @Override
                public void notifyError(String message)
                {
                    DialogUtils.showError(message, newDialog, true);
                    newDialog.dispose();
                }

                @Override
                public void notifyProgress(int percent)
                {
                    newDialog.setTitle("Renaming: " + percent + "% complete" + "...");
                }
            };

            try
            {
                rename(newDialog.getSelectedName(), progressListener);
            }
            catch (Exception ex)
            {
                // Disposes the busy dialog before rethrowing, so a failure thrown by rename does
                // not leave the dialog open.
                newDialog.dispose();
                throw ex;
            }
        }
    }

    private Collection<String> listFilenames(ContainerModel model)
    {
        FolderObject folder;
        // A file's folder is its parent. For a collection, the folder is two levels above its
        // descriptor file.
        if (model instanceof FileModel)
        {
            folder = ((FileModel) model).getParent();
        }
        else if (model instanceof FileCollectionModel)
        {
            FileCollectionModel fileCollectionModel = (FileCollectionModel) model;
            folder = fileCollectionModel.getDescriptorFile().getParent().getParent();
        }
        else
        {
            throw new RuntimeException("Programming error: unsupported model " + model);
        }

        return ControllerUtils.listFilenames(folder.getAFSDirectory());
    }

    private void rename(String newName, ProgressListener progressListener) throws AFSException
    {
        // For a collection with no extension, this parent is replaced below by a new file-group
        // directory.
        AFSDirectory parentPath = getParentPath(m_controller.getModel());
        ContainerModel model = m_controller.getModel();
        // The extension chooses the naming path. "scripts/Foo.java" gives "java", so the converted
        // name gets ".java" appended. An empty extension instead creates a file-group directory
        // with the converted name under the parent.
        String ext = FilenameUtils.getExtension(model.getRelativePath());

        String name = NameUtils.toClassName(NameUtils.toPackageName(newName));
        if (ext.length() == 0)
        {
            parentPath = parentPath.createFileGroupDirectory(name);
        }
        else
        {
            name += '.' + ext;
        }
        // Read before the refactoring runs, so the reopen decision depends on the tabs that were
        // open before the rename.
        boolean showNewOpenInstance = m_controller.hasAnyTabOpen();

        AbstractRefactoring refactoring;
        if (model instanceof FileModel)
        {
            refactoring = new RenameFileRefactoring((FileModel) model, parentPath, name);
        }
        else if (model instanceof FileCollectionModel)
        {
            refactoring = new RenameFolderRefactoring((FileCollectionModel) model, parentPath, name);
        }
        else
        {
            throw new RuntimeException("Programming error: unsupported refactoring for " + model);
        }

        RefactoringManager refactoringManager = new RefactoringManager(refactoring, m_context);
        refactoringManager.runRefactoring(progressListener);

        if (showNewOpenInstance)
        {
            Map<ContainerModel, String> newModels = refactoringManager.getNewModels();
            ContainerModel descriptorModel = null;

            if (newModels != null)
            {
                // Looks up the model for each new path, keeping the latest one, and stops early at
                // a path ending in ".java". For values "a/Foo.xml", "a/Foo.java", "a/Foo.txt" it
                // stops at "a/Foo.java". With no ".java" path, the last path's model is kept.
                for (String newModelPath : newModels.values())
                {
                    descriptorModel = m_controller.getProject().getModel().findModelByRelativePath(newModelPath);

                    if (newModelPath.endsWith(".java"))
                    {
                        // This is our descriptor file
                        break;
                    }
                }

                if (descriptorModel != null)
                {
                    // The object is reopened only if a controller resolves. Each failure in this
                    // block is only logged, and the completed rename stays in place.
                    ScriptingController<?> controller = ControllerUtils.resolveController(descriptorModel);

                    if (controller != null)
                    {
                        OpenInstance openNewAction = new OpenInstance(controller, m_tabManager, m_context);
                        openNewAction.openInstance();
                    }
                    else
                    {
                        Log.error(getClass(), "Unable to find controller for  " + descriptorModel + " in " + newModels);
                    }
                }
                else
                {
                    Log.error(getClass(), "Unable to get descriptor model for " + newModels);
                }
            }
            else
            {
                Log.error(getClass(), "No model was return after rename of " + m_controller.getName() + " to " + newName);
            }
        }
    }

    private AFSDirectory getParentPath(ContainerModel model)
    {
        if (model instanceof FileModel)
        {
            return ((FileModel) model).getParentFolder();
        }
        else if (model instanceof FileCollectionModel)
        {
            return ((FileCollectionModel) model).getParentFolder();
        }
        else
        {
            throw new RuntimeException("Programming error: unsupported model " + model);
        }
    }

    private boolean willContinue() throws InterruptedException
    {
        // Shown before the name dialog, and its result decides whether execute goes on. An
        // interrupt while waiting propagates to the caller.
        AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_WARNING_2, m_context.getMainFrame());
        askConfirmationDialog.setQuestion("Note: renaming will cause you to lose any history associated with the original name.");
        askConfirmationDialog.showDialog();
        return askConfirmationDialog.waitUntilDisposeRequested();
    }
}
