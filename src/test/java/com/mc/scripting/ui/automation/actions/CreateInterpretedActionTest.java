package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class CreateInterpretedActionTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Action Project");
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new action is added to the project and starts from the state it is added to, and it is written to its descriptor. */
    @Test
    public void newActionStartsFromItsState() throws Exception {
        InterpretedStateModel state = (InterpretedStateModel) InstanceCreation.create(
                new CreateInterpretedState(s_folder, s_project, null, s_project.getContext()), "Inbox").getModel();
        InterpretedActionModel action = (InterpretedActionModel) InstanceCreation.create(
                new CreateInterpretedAction(s_folder, s_project, null, s_project.getContext()), "Open Mail").getModel();
        assertEquals("OpenMail", action.getName());
        assertNull(action.getStartState());

        action.setStartState(state);
        action.generateToDisk();

        assertSame(state, action.getStartState());
        String descriptor = action.getDescriptorFile().getContent();
        assertTrue(descriptor, descriptor.contains(state.getStateClass()));
    }

    /** A new action, with no implementation yet, can be checked in. */
    @Test
    public void newActionCanBeCheckedIn() throws Exception {
        VersionedScriptingController<?> controller = (VersionedScriptingController<?>) InstanceCreation.create(
                new CreateInterpretedAction(s_folder, s_project, null, s_project.getContext()), "Tap Button");

        assertTrue(new CheckinInstanceCascade(controller, s_project.getContext()).isEnabled());
        controller.getModel().getVersioning().checkInCascade("first");
        assertEquals("1", controller.getModel().getVersioning().getVersion());
    }
}
