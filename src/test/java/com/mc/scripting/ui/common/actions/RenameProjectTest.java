/*
 * Runs the rename action as a user would. The action runs on its own thread because its name
 * dialog is modal, and the test polls the windows until the dialog shows. It types "New Name",
 * clicks the default button on the event thread and waits for the action to end. It then checks
 * that the project reopens from a folder named after the new name, beside the old one, and that
 * the context holds exactly one controller for it.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;

public class RenameProjectTest {

    /** A renamed project is opened again from its new folder, under one controller. */
    @Test
    public void renamedProjectOpensFromItsNewFolder() throws Exception {
        final ProjectModel project = StudioFixture.newProject("Old Name");
        ScriptingContext context = project.getContext();
        File oldFolder = new File(project.getAbsolutePath());
        final RenameProject rename = new RenameProject(project, context);
        // execute blocks while the modal dialog is open, so it runs off the test thread.
        // Exceptions are rethrown unchecked and end only that thread.
        Thread action = new Thread(() -> {
            try {
                rename.execute(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        action.start();
        NewNamedInstanceDialog dialog = null;
        // Polls every 50 ms up to 200 times, about 10 seconds. If the dialog never shows, it stays
        // null and the next step fails.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof NewNamedInstanceDialog) {
                    dialog = (NewNamedInstanceDialog) window;
                }
            }
        }
        // A final copy is needed for use inside the lambda.
        final NewNamedInstanceDialog renameDialog = dialog;
        SwingUtilities.invokeAndWait(() -> {
            renameDialog.setNameFieldText("New Name");
            renameDialog.getRootPane().getDefaultButton().doClick();
        });
        // Waits at most 30 seconds. A stuck action then shows as failing asserts, not a hang.
        action.join(30000);

        // The model is looked up again through the underlying project object, which the rename
        // keeps.
        ProjectModel renamed = ProjectModel.findProjectModel(project.getObProject());
        // "New Name" is expected as the folder new_name in the same parent as the old folder.
        assertEquals(new File(oldFolder.getParentFile(), "new_name").getPath(), renamed.getAbsolutePath());
        assertTrue(renamed.isLoaded());
        int controllers = 0;
        // Counting by identity of the project object; anything other than 1 means the old
        // controller was kept or the project was opened twice.
        for (ProjectController controller : context.getProjects()) {
            controllers += controller.getObProject() == project.getObProject() ? 1 : 0;
        }
        assertEquals(1, controllers);
    }
}
