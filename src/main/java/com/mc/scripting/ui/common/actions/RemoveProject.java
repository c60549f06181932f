/*
 * Removes a whole project after confirmation. First it passes the project model to the
 * TestCenterInitializer singleton's initializeProject. It then removes the model inside a data
 * operation and waits for the commit. Finally it renames the project folder on disk aside with a
 * "__" prefix instead of deleting it. The action is enabled only when the project is writable and
 * no script is running.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.controllers.DataOperation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

public class RemoveProject extends VersionedScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    protected final ProjectController m_projectToRemove;

    public RemoveProject(ProjectController projectToRemove, ScriptingContext context)
    {
        super(context, "Remove Project...");

        // A null project is rejected here, so the action always has a target.
        if (projectToRemove == null)
            throw new IllegalArgumentException("No project to remove specified");

        m_projectToRemove = projectToRemove;

        setEnabled(projectWrittable(m_projectToRemove) && !isScriptRunning());
    }

    @Override
    protected void execute(ActionEvent e) throws Exception
    {
        if (m_projectToRemove != null)
        {
            String question = NLS.bind("Are you sure you want to remove \"{0}\"?", m_projectToRemove.getName());
            String help = "All project files will removed.";

            AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Remove Project", m_context.getMainFrame());
            askConfirmationDialog.setQuestion(question);
            askConfirmationDialog.setHelp(help);
            askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_REMOVE);
            askConfirmationDialog.setResizable(false);
            askConfirmationDialog.showDialog();

            // Blocks until the dialog closes. An interrupt here propagates out of execute instead
            // of being treated as a cancel.
            boolean shouldRemove = askConfirmationDialog.waitUntilDisposeRequested();

            if (shouldRemove)
            {
                TestCenterInitializer initializer = TestCenterInitializer.getInstance();
                initializer.initializeProject(m_projectToRemove.getModel());
                removeProject(m_projectToRemove);
            }
        }
    }

    private void removeProject(final ProjectController project) throws IOException
    {
        // The path is captured before the model removal runs, and the folder rename uses it
        // afterwards.
        File projectFolder = new File(project.getAbsolutePath());

        DataOperation dataOperation = createDataOperation("remove project");
        dataOperation.addDataUpdate(new Runnable()
        {
            @Override
            public void run()
            {
                project.getModel().remove();
            }
        });
        // commit followed by waitUntilCommitted makes sure the model removal has finished before
        // the folder is renamed.
        dataOperation.commit();
        dataOperation.waitUntilCommitted();

        File newProjectFolder = findRemovedProjectFolder(projectFolder);
        // renameTo reports failure by returning false instead of throwing, so the result is turned
        // into an IOException. By that point the model has already been removed.
        boolean folderMoved = projectFolder.renameTo(newProjectFolder);

        if (!folderMoved)
            throw new IOException("cant_move_folder");
    }

    private File findRemovedProjectFolder(File projectFolder)
    {
        String prefix = "__";
        int count = 0;

        File possibleMatch = new File(projectFolder.getParentFile(), prefix + projectFolder.getName());

        // Tries names until one is free. For a folder "Demo" it tries "__Demo" first, then
        // "__[1]Demo", "__[2]Demo" and so on, all in the same parent.
        while (possibleMatch.exists())
        {
            count++;
            possibleMatch = new File(projectFolder.getParentFile(), prefix + "[" + count + "]" + projectFolder.getName());
        }

        return possibleMatch;
    }
}
