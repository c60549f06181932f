/*
 * Checks creating interpreted actions in a fresh studio project and joining them to interpreted
 * states. A class-wide setup opens the main frame, points the data directory at a temporary folder
 * and creates a project. It also resolves the project's source package folder, where each test
 * creates its states and actions through InstanceCreation. The tests check the name taken from the
 * typed text, the start state written to the action's descriptor, and that a new action checks in
 * as version "1". The last test drives the UI: background actions run on their own threads and
 * open dialogs, which the test finds by polling, drives on the Swing event thread, and then waits
 * for the threads to end.
 */
package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.automation.views.actions.StatesPage;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.scripting.ui.common.views.components.trees.ControllerTree;
import com.mc.ui.framework.actions.BackgroundActionBase;

public class CreateInterpretedActionTest {

    /**
     * Created once for the class and used as the studio data directory.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Action Project");
        // Dots in the package path become slashes under "src/", so a package a.b.c gives the
        // folder "src/a/b/c".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new action is added to the project and starts from the state it is added to, and it is written to its descriptor. */
    @Test
    public void newActionStartsFromItsState() throws Exception {
        // States and actions share the class's package folder and project; the third constructor
        // argument is null.
        InterpretedStateModel state = (InterpretedStateModel) InstanceCreation.create(
                new CreateInterpretedState(s_folder, s_project, null, s_project.getContext()), "Inbox").getModel();
        InterpretedActionModel action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(s_folder, s_project, null, s_project.getContext()), "Open Mail").getModel();
        // The typed name "Open Mail" gives the model name "OpenMail", with the space removed.
        assertEquals("OpenMail", action.getName());
        // A new action has no start state until one is set.
        assertNull(action.getStartState());

        action.setStartState(state);
        // Writing to disk is what puts the start state's class into the descriptor content read
        // below.
        action.generateToDisk();

        assertSame(state, action.getStartState());
        String descriptor = action.getDescriptorFile().getContent();
        assertTrue(descriptor, descriptor.contains(state.getStateClass()));
    }

    /** A new action, with no implementation yet, can be checked in. */
    @Test
    public void newActionCanBeCheckedIn() throws Exception {
        // The controller is kept, not just its model, because the check-in action below is built
        // on it.
        VersionedScriptingController<?> controller = (VersionedScriptingController<?>) InstanceCreation.create(
                new CreateInterpretedAction(s_folder, s_project, null, s_project.getContext()), "Tap Button");

        // The check-in action must be enabled for a new action before anything is checked in.
        assertTrue(new CheckinInstanceCascade(controller, s_project.getContext()).isEnabled());
        controller.getModel().getVersioning().checkInCascade("first");
        // The first check-in of the new action gives version "1".
        assertEquals("1", controller.getModel().getVersioning().getVersion());
    }

    /** "Add action" on a state makes it the start state of the action picked; the action's States page shows it and saves the end state chosen there. */
    @Test
    public void startAndEndStatesAreSetFromTheStateMenuAndTheStatesPage() throws Exception {
        final InterpretedStateController state = (InterpretedStateController) InstanceCreation.create(
                new CreateInterpretedState(s_folder, s_project, null, s_project.getContext()), "Menu Screen");
        final InterpretedActionController action = (InterpretedActionController) InstanceCreation.create(
                new CreateInterpretedAction(s_folder, s_project, null, s_project.getContext()), "Open Menu");
        AddActionToState add = null;
        // The menu is built with null arguments; the loop keeps the last item whose action is
        // AddActionToState, and add stays null if there is none.
        for (Component item : state.buildContextMenu(null, null).getMenuComponents()) {
            if (item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof AddActionToState) {
                add = (AddActionToState) ((JMenuItem) item).getAction();
            }
        }
        // Started on its own thread, because the dialog it opens is found and answered below while
        // the action is still running.
        Thread adding = execute(add);
        final SelectControllerDialog<?> select = showing(SelectControllerDialog.class);
        // Dialog components are touched only on the Swing event thread; invokeAndWait returns once
        // the selection and the key event have been dispatched.
        SwingUtilities.invokeAndWait(() -> {
            select.setSelectedController(action);
            ControllerTree tree = (ControllerTree) InstanceCreation.find(select, ControllerTree.class).get(0);
            // An Enter key release on the tree confirms the selected action, as a user pressing
            // Enter would.
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // Waits at most 30 seconds; join does not fail on timeout, so a hang shows up only as the
        // assertion below failing.
        adding.join(30000);
        assertSame(state.getModel(), action.getModel().getStartState());

        Thread editing = execute(new EditInterpretedActionProperties(action, s_project.getContext()));
        final EditInstancePropertiesDialog properties = showing(EditInstancePropertiesDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            StatesPage page = properties.getPage(StatesPage.class);
            assertSame(state, page.getStartState());
            ((ControllerSelector) page.getComponent(4)).setSelected(state);
            // Clicking the default button confirms the dialog, which lets the editing thread
            // finish.
            properties.getRootPane().getDefaultButton().doClick();
        });
        editing.join(30000);
        assertSame(state.getModel(), action.getModel().getEndState());
        String descriptor = action.getModel().getDescriptorFile().getContent();
        // The descriptor's getEndStateName method must return the state's class, with exactly this
        // newline and eight-space indent before the return.
        assertTrue(descriptor, descriptor.contains("getEndStateName() {\n        return \"" + state.getStateClass()));
    }

    /** Runs the action as its menu item does, on a thread of its own, as its dialog waits for the user. */
    private static Thread execute(BackgroundActionBase action) {
        // Exceptions from run are rethrown unchecked; they end this thread, not the test, which
        // sees them only through the assertions that follow.
        Thread thread = new Thread(() -> {
            try {
                action.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Polls the open windows up to 200 times, 50 ms apart, about 10 seconds in all, and returns
     * the first showing window of the given type; otherwise it throws IllegalStateException naming
     * the type.
     */
    private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && type.isInstance(window)) {
                    return type.cast(window);
                }
            }
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " showing");
    }
}
