/*
 * Tests CreateInterpretedTestCase run through InstanceCreation against one project shared by the
 * whole class. setUpProject runs once: it gets the main frame, points the studio.data.dir property
 * at the class's temporary folder, creates the project and resolves its source package folder.
 * Every test creates its test case in that folder under a distinct name, so the tests do not
 * collide in the shared project. The tests cover the files and model a creation yields, the
 * context menu, a cascade check-in and a rollback across revisions.
 */
package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithComment;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

public class CreateInterpretedTestCaseTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /**
     * Set once in setUpProject and read by every test.
     */
    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        // The data-dir property is set before newProject, so the project is created after it
        // points at the temporary folder.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Testcase Project");
        // Package dots become path separators, so a package path "a.b.c" resolves the folder
        // "src/a/b/c".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new interpreted test case gets its files in the project and a model the project tracks. */
    @Test
    public void newTestCaseIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateInterpretedTestCase(s_folder, s_project, null, s_project.getContext()), "Login Flow");

        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) controller.getModel();
        // The space in "Login Flow" is gone from the model name, so the assertions below look for
        // "LoginFlow".
        assertEquals("LoginFlow", testcase.getName());
        // The model's relative path is resolved against the project's absolute path to check its
        // files on disk.
        File folder = new File(s_project.getAbsolutePath(), testcase.getRelativePath());
        assertTrue(new File(folder, "TestCase.xml").isFile());
        assertTrue(new File(folder, "Metadata.xml").isFile());
        // assertSame on the model found by the predicate proves the project holds this very
        // object, not an equal one.
        ContainerModel found = s_project.retrieveModel(model -> model instanceof InterpretedTestcaseModel
                && "LoginFlow".equals(((InterpretedTestcaseModel) model).getName()));
        assertSame(testcase, found);
    }

    /** A test case's menu offers the check-in with a comment beside the plain check-in. */
    @Test
    public void menuOffersCheckInWithComment() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateInterpretedTestCase(s_folder, s_project, null, s_project.getContext()), "Logout Flow");

        boolean offered = false;
        // Only the top-level items of the menu are scanned; |= keeps the flag true once any item's
        // action matches.
        for (Component item : controller.buildContextMenu(null, null).getMenuComponents()) {
            offered |= item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof CheckinInstanceCascadeWithComment;
        }
        assertTrue(offered);
    }

    /** Check In All of a test case whose main file alone is checked out checks that file in. */
    @Test
    public void cascadeCheckInTakesTheOneCheckedOutFile() throws Exception {
        VersionedScriptingController<?> controller = (VersionedScriptingController<?>) InstanceCreation.create(
                new CreateInterpretedTestCase(s_folder, s_project, null, s_project.getContext()), "Sign Up");
        VersioningSupport versioning = controller.getModel().getVersioning();
        // Everything is checked in, then only the main file is checked out, and updateVersioning
        // refreshes the controller before the action is built.
        versioning.checkInCascade("first");
        versioning.checkOut();
        controller.updateVersioning();

        CheckinInstanceCascade checkin = new CheckinInstanceCascade(controller, s_project.getContext());
        // Asserting enablement before run makes the test fail if the action would not apply at
        // all.
        assertTrue(checkin.isEnabled());
        checkin.run();

        assertFalse(versioning.isCheckedOut());
    }

    /** A test case checked in three times rolls back to its first check-in, each file with it. */
    @Test
    public void rollsBackToFirstCheckIn() throws Exception {
        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) InstanceCreation.create(
                new CreateInterpretedTestCase(s_folder, s_project, null, s_project.getContext()), "Login Test").getModel();
        AFSFile file = s_project.getAFSProject().findByRelativePath(testcase.getRelativePath() + "/TestCase.xml");
        String first = file.readAsString();
        VersioningSupport versioning = testcase.getVersioning();
        // The first check-in has a null comment; each loop pass appends a distinct XML comment and
        // checks in, giving three check-ins in all.
        versioning.checkInCascade(null);
        for (String comment : new String[] { "second", "third" }) {
            versioning.checkOutCascade();
            file.writeFileData(first + "<!-- " + comment + " -->");
            versioning.checkInCascade(comment);
        }

        // Item 0 is taken as the first check-in, the one whose file held exactly the text captured
        // in first.
        versioning.rollbackTo(versioning.getRevisionItems().get(0));

        assertEquals(first, file.readAsString());
    }
}
