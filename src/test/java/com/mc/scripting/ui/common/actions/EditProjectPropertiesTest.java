/*
 * These tests drive the edit-project-properties action through its real modal dialog.
 * openProperties starts the action on its own thread, polls the open windows until the dialog
 * shows, and returns it. Each test then changes fields and clicks the default button on the Swing
 * event thread, joins the action thread and checks the project model. The action thread is kept in
 * a field that openProperties sets, so openProperties must run before any join on it.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.project.dialogs.EditProjectPropertiesDialog;
import com.mc.scripting.ui.common.views.project.properties.ProjectOptionsPage;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

public class EditProjectPropertiesTest {

    /**
     * Set by openProperties for each test. Tests join it after clicking the default button so the
     * action's work is done before they assert on the model.
     */
    private Thread action;

    /** OK on a new project's properties, as the account bought no Record and Playback, leaves it off. */
    @Test
    public void savedPropertiesKeepRecordPlaybackOff() throws Exception {
        final ProjectModel project = StudioFixture.newProject("Properties Project");
        final EditProjectPropertiesDialog properties = openProperties(project);
        // invokeAndWait runs the click on the event dispatch thread, where Swing components must
        // be touched, and returns only once the click has been handled.
        SwingUtilities.invokeAndWait(() -> properties.getRootPane().getDefaultButton().doClick());
        // join returns after 30 seconds even if the action is still running, so a stuck action
        // ends in a failing assert instead of a hung test.
        action.join(30000);

        assertFalse(project.isRecordPlaybackSupport());
    }

    /** A timeout to acquire a device typed on the Options page of a project's properties is saved with OK. */
    @Test
    public void optionsPageTimeoutIsSaved() throws Exception {
        final ProjectModel project = StudioFixture.newProject("Options Project");
        final EditProjectPropertiesDialog properties = openProperties(project);
        // Exactly one options page must be found below the dialog, looking through nested
        // containers.
        List<Component> options = InstanceCreation.find(properties, ProjectOptionsPage.class);
        assertEquals(1, options.size());
        // The first IntegerTextField in component order below the options page is taken to be the
        // timeout field.
        final IntegerTextField timeout = (IntegerTextField) InstanceCreation.find((Container) options.get(0), IntegerTextField.class).get(0);
        // Typing and clicking in a single event-thread task keeps them in order, so the text is
        // set before the button reads it.
        SwingUtilities.invokeAndWait(() -> {
            timeout.setText("45");
            properties.getRootPane().getDefaultButton().doClick();
        });
        action.join(30000);

        // The typed text "45" must come back from the model as the Integer 45.
        assertEquals(Integer.valueOf(45), project.getTimeoutToAquireDevice());
    }

    /** Runs the action on its own thread, as its modal dialog blocks, and returns the dialog once it shows. */
    private EditProjectPropertiesDialog openProperties(ProjectModel project) throws Exception {
        final EditProjectProperties edit = new EditProjectProperties(
                ProjectController.create(project, project.getContext()), project.getContext());
        // execute runs off the test thread because the modal dialog blocks its caller until
        // closed. A checked exception is rethrown unchecked, which ends only this thread and is
        // not seen by the test.
        action = new Thread(() -> {
            try {
                edit.execute(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        action.start();
        EditProjectPropertiesDialog dialog = null;
        // Polls every 50 ms up to 200 times, about 10 seconds. If no dialog appears, null is
        // returned and the caller fails on first use.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                // isShowing skips dialogs that are not yet visible or were already disposed, such
                // as one left from an earlier test.
                if (window.isShowing() && window instanceof EditProjectPropertiesDialog) {
                    dialog = (EditProjectPropertiesDialog) window;
                }
            }
        }
        return dialog;
    }
}
