package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertFalse;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.project.dialogs.EditProjectPropertiesDialog;

public class EditProjectPropertiesTest {

    /** OK on a new project's properties, as the account bought no Record and Playback, leaves it off. */
    @Test
    public void savedPropertiesKeepRecordPlaybackOff() throws Exception {
        final ProjectModel project = StudioFixture.newProject("Properties Project");
        final EditProjectProperties edit = new EditProjectProperties(
                ProjectController.create(project, project.getContext()), project.getContext());
        Thread action = new Thread(() -> {
            try {
                edit.execute(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        action.start();
        EditProjectPropertiesDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof EditProjectPropertiesDialog) {
                    dialog = (EditProjectPropertiesDialog) window;
                }
            }
        }
        final EditProjectPropertiesDialog properties = dialog;
        SwingUtilities.invokeAndWait(() -> properties.getRootPane().getDefaultButton().doClick());
        action.join(30000);

        assertFalse(project.isRecordPlaybackSupport());
    }
}
