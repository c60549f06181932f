/*
 * Creates manual step groups through CreateManualStepGroup and InstanceCreation.create() in one
 * project shared by both tests, then checks the project's models and AFS folders. setUpProject()
 * builds the main frame, points the data directory at a per-class temporary folder, makes the
 * project and resolves its package folder under src. Each test creates into that folder. Because
 * the project is shared, each test uses a distinct name.
 */
package com.mc.scripting.ui.manual.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;

public class CreateManualStepGroupTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Step Group Project");
        // Package dots become path separators, so a package "a.b" gives the folder "src/a/b".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new manual step group is added to the project (made by ManualStepGroupGenerator, found by ManualStepGroupScanner). */
    @Test
    public void newStepGroupIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateManualStepGroup(s_folder, s_project, null, s_project.getContext()), "Checkout");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(ManualStepGroupModel.class, model.getClass());
        assertEquals("Checkout.xml", model.getName());
        // The predicate matches by identity, so assertSame passes only if the project holds this
        // very instance, not an equal copy.
        assertSame(model, s_project.retrieveModel(m -> m == model));
    }

    /** A step converted to an action lands in the step group's default folder, made on first use. */
    @Test
    public void stepBecomesAnActionInTheDefaultFolder() throws Exception {
        ManualStepGroupController stepGroup = (ManualStepGroupController) InstanceCreation.create(
                new CreateManualStepGroup(s_folder, s_project, null, s_project.getContext()), "Open App");
        // An absolute project path with a leading slash, unlike the folder in setUpProject(); for
        // package "a.b" it is "/src/a/b/actions/converted".
        String folder = "/src/" + s_project.getPackagePath().replace('.', '/') + "/actions/converted";

        // Returns the class path of the new action, which the last assertion uses to find its
        // model.
        String classpath = new StepGroupToActions(stepGroup, s_project.getContext()).createAction("Launch App", folder, "DeviceType");

        // The space is dropped: "Launch App" becomes both the folder and the file name
        // "LaunchApp".
        assertNotNull(s_project.getAFSProject().findDirectory(folder + "/LaunchApp").getFile("LaunchApp.java"));
        assertNotNull(s_project.retrieveModel(m -> m instanceof ScriptContainer && classpath.equals(((ScriptContainer) m).getScriptClass())));
    }
}
