/*
 * Renames a project by asking for a new name, moving its folder on disk and committing the new
 * name to the data model. execute shows RenameProjectDialog and, on OK, calls renameProject while
 * the dialog shows a busy label. renameProject closes the project if it is loaded, moves its files
 * into a workspace folder derived from the new name, commits the name change and then reopens the
 * project. The order matters: the project is closed before its files move, and the model is looked
 * up again only after the rename has been committed.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.common.FileUtil;
import com.mc.common.ParserException;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class RenameProject extends ScriptingActionBase  {

    private static final long serialVersionUID = 1L;
    /**
     * Project being renamed; the constructor rejects null, so every method can use it without
     * checking.
     */
    private final  ProjectModel m_project;

    public RenameProject(ProjectModel project, final ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_RENAME_PROJECT + "...");
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        m_project = project;
        // The enabled state is computed once, at construction, so it does not follow later changes
        // to writability or running scripts.
        setEnabled(project.isProjectWritable() && !isScriptRunning());
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        RenameProjectDialog renameDialog = new RenameProjectDialog(m_project.getName(), m_context);
        renameDialog.showDialog();
        // Blocks until the dialog is dismissed and returns true only for OK; because the dialog
        // does not dispose on OK, it stays on screen to show the busy state during the rename.
        boolean rename = renameDialog.waitUntilDisposeRequested();
        if (rename) {
            renameDialog.setBusyLabel("Renaming project...");
            renameDialog.setBusy(true);
            try {
                renameProject(renameDialog.getSelectedName());
            } catch (Exception ex) {
                m_context.reportException("Unable to rename project", ex);
                DialogUtils.showError("Unable to rename project", renameDialog);
            } finally {
                renameDialog.hideDialog();
            }
        }
    }

    private void renameProject(String selectedName) throws Exception {
        TestCenterInitializer initializer  = TestCenterInitializer.getInstance();
        initializer.initializeProject(m_project);

        // The loaded state is captured before closing, so only a project that was open is reopened
        // at the end.
        boolean wasOpen = m_project.isLoaded();
        if (wasOpen) {
            closeProject();
        }
        // Files are moved only after the project has been closed, while m_project still points at
        // the old folder.
        moveProjectFiles(selectedName);
       Project obProject = m_project.getObProject();
        // The name change runs inside a committed data operation, and waitUntilCommitted blocks
        // until it is done, so the model lookup below runs only after the commit.
        m_context.getDataManager().commitOperation("Rename Project from: " + obProject.getName() + " to " + selectedName, new Runnable() {
            @Override
            public void run() {
                obProject.setName(selectedName);
            }
        }).waitUntilCommitted();
        // The model is resolved again from the underlying Project because moveProjectFiles
        // unloaded m_project.
        ProjectModel project = ProjectModel.findProjectModel(obProject);
        if (wasOpen) {
            openProject(project);
        }
    }

    private void moveProjectFiles(String selectedName) throws IOException, ParserException {
        // The target folder sits directly in the workspace folder and is named with the package
        // form of the new name, in lower case.
        String newPath = NameUtils.getWorkspaceFolder(m_context.getDataAccess()) + File.separator + NameUtils.toPackageName(selectedName).toLowerCase();
        String oldPath = m_project.getAbsolutePath();

        File oldProjectFolder = new File(oldPath);
        File newProjectFolder = new File(newPath);

        // The old folder is copied to the new location and then deleted before the model is
        // unloaded.
        moveFiles(oldProjectFolder, newProjectFolder);
        m_project.unloadModel();
        // The Test Center drops the stale model and its controller, so the project is loaded again
        // from the new folder.
        TestCenterInitializer.getInstance().unloadProject(m_project);
        // The project's controller is told that it was removed from its collection.
        m_context.resolveProject(m_project).collectionRemoved();
    }

    private void openProject(ProjectModel project) throws Exception {
        OpenProject openProject = new OpenProject(project, m_context);
        // Runs the open action directly on the current thread with a synthetic event, so it
        // finishes before renameProject returns.
        openProject.execute(new ActionEvent(this, 0, ""));
    }

    private void closeProject() throws Exception {
        CloseProject openProject = new CloseProject(m_project, m_context);
        openProject.execute(new ActionEvent(this, 0, ""));
    }

    @SuppressWarnings("null")
    private void moveFiles(File sourceFile, File desitnationFile) throws IOException {
        if (sourceFile.isDirectory()) {
            desitnationFile.mkdirs();
            File[] childFiles = sourceFile.listFiles();
            // listFiles returns null on an I/O error; in that case, as with an empty directory,
            // the loop is skipped and only the delete below runs.
            if (childFiles != null && childFiles.length > 0) {
                for (File childFile : childFiles) {
                    File destinationChildFile = new File(desitnationFile, childFile.getName());
                    if (childFile.isDirectory()) {
                        destinationChildFile.mkdirs();
                    }
                    moveFiles(childFile, destinationChildFile);
                }
            }
        } else if (sourceFile.isFile()) {
            FileUtil.copyFile(sourceFile, desitnationFile);
        }
        // If immediate deletion fails, for example because a child could not be removed, the
        // source is scheduled for deletion when the JVM exits instead.
        boolean fileDeleted = sourceFile.delete();
        if (!fileDeleted) {
            sourceFile.deleteOnExit();
        }
    }

    /**
     * Name-entry dialog pre-filled with the current name and given the existing project names as
     * its known names.
     */
    private static class RenameProjectDialog extends NewNamedInstanceDialog {

        private static final long serialVersionUID = 1L;

        public RenameProjectDialog(String currentName, ScriptingContext context) {
            super(Messages.MSG_COMPONENT_RENAME_PROJECT, context);
            setOkButtonText(Messages.MSG_COMPONENT_RENAME);
            setKnownNames(createKnownNames(context.getProjects()));
            setCaption("Rename project");
            setIcon(ScriptingUIDefines.s_projectIcon24);
            m_nameLabel.setText("New name:");
            m_nameField.setText(currentName);
            // Keeps the dialog open after OK so execute can show it as busy and hide it itself.
            setDisposeOnOK(false);
        }

        /**
         * Converts each project name to its package form and then to its class-name form, giving
         * one entry per controller; duplicates are kept.
         */
        private Collection<String> createKnownNames(Collection<ProjectController> projects) {
            Collection<String> result = new ArrayList<String>(projects.size());
            for(ProjectController project : projects) {
                String packageName = NameUtils.toPackageName(project.getName());
                String normalizedName = NameUtils.toClassName(packageName);    
                result.add(normalizedName);
            }
            return result;
        }
    }
}
