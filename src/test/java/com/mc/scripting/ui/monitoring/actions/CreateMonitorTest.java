package com.mc.scripting.ui.monitoring.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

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
import com.mc.scripting.ui.monitoring.models.MonitorModel;

public class CreateMonitorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Monitor Project");
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new monitor is added to the project. */
    @Test
    public void newMonitorIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateMonitor(s_folder, s_project, null, s_project.getContext()), "Checkout Monitor");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(MonitorModel.class, model.getClass());
        assertEquals("Checkout Monitor.xml", model.getName());
        assertSame(model, s_project.retrieveModel(m -> m == model));
    }
}
