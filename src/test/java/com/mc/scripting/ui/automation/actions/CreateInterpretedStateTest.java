/*
 * Checks that creating an interpreted state in a fresh project adds a folder on disk and a model
 * the project can return. The class setup opens the main frame, points the data directory at a
 * temporary folder, creates a project and resolves its package folder under "src/". The single
 * test creates the state "Home Screen" through InstanceCreation.
 */
package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class CreateInterpretedStateTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("State Project");
        // Dots in the package path become slashes, giving the package folder under "src/".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new interpreted state gets its folder in the project and a model the project tracks. */
    @Test
    public void newStateIsAddedToTheProject() throws Exception {
        InterpretedStateModel state = (InterpretedStateModel) InstanceCreation.create(
                new CreateInterpretedState(s_folder, s_project, null, s_project.getContext()), "Home Screen").getModel();

        // The typed name "Home Screen" gives the model name "HomeScreen", with the space removed.
        assertEquals("HomeScreen", state.getName());
        assertTrue(new File(s_project.getAbsolutePath(), state.getRelativePath()).isDirectory());
        // The state class name is expected to end with the model name; the full name serves as the
        // failure message.
        assertTrue(state.getStateClass(), state.getStateClass().endsWith("HomeScreen"));
        // The predicate matches by identity, so getting back this same instance shows the project
        // tracks the new model.
        assertSame(state, s_project.retrieveModel(model -> model == state));
    }
}
