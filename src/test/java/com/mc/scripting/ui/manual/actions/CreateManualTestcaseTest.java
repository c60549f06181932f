/*
 * Creates manual test cases through CreateManualTestcase and InstanceCreation.create() in one
 * project shared by both tests. The first test checks the created controller's model type, file
 * name and that the project holds that exact model. The second builds the controller's context
 * menu, picks out the ToggleTestcaseActiveState action, runs it and reads the controller's status.
 */
package com.mc.scripting.ui.manual.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.controllers.ManualTestcaseController;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

public class CreateManualTestcaseTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Manual Project");
        // Package dots become path separators, giving the package folder under src that both tests
        // create into.
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new manual test case is added to the project. */
    @Test
    public void newManualTestCaseIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateManualTestcase(s_folder, s_project, null, s_project.getContext()), "Checkout");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(ManualTestcaseModel.class, model.getClass());
        // The file name is the typed name plus ".xml".
        assertEquals("Checkout.xml", model.getName());
        assertSame(model, s_project.retrieveModel(m -> m == model));
    }

    /** A manual test case's menu offers making it inactive, which is saved as its status. */
    @Test
    public void menuMakesTheTestCaseInactive() throws Exception {
        ManualTestcaseController controller = (ManualTestcaseController) InstanceCreation.create(
                new CreateManualTestcase(s_folder, s_project, null, s_project.getContext()), "Logout");
        ToggleTestcaseActiveState toggle = null;
        // Keeps the last item whose action is a ToggleTestcaseActiveState; if none is found,
        // toggle stays null and run() below throws, failing the test.
        for (Component item : controller.buildContextMenu(null, null).getMenuComponents()) {
            if (item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof ToggleTestcaseActiveState) {
                toggle = (ToggleTestcaseActiveState) ((JMenuItem) item).getAction();
            }
        }

        // The action is run directly rather than through its menu item, so it executes on the test
        // thread before the status is read.
        toggle.run();

        assertEquals(ManualTestcaseModel.TestcaseStatus.INACTIVE, controller.getStatus());
    }
}
