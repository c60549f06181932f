/*
 * Creates schedules through CreateSchedule run by InstanceCreation and checks two results: the
 * controller holds a ScheduleModel that the project itself holds, and the model's relative path
 * equals the file path of its stored TestSchedule record. setUpProject runs once, so both tests
 * add their schedule to the same project and package folder, each under a different name.
 */
package com.mc.scripting.ui.scheduling.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.obmodel.TestSchedule;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;

public class CreateScheduleTest {

    /**
     * As a class rule, the temporary folder is made before setUpProject and removed after the last
     * test of the class.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        // A system property stays set for the rest of the JVM, so test classes run later in the
        // same JVM see this folder unless they set it again.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Schedule Project");
        // The package folder under "src": a package path "com.acme" gives "src/com/acme".
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new schedule is added to the project. */
    @Test
    public void newScheduleIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateSchedule(s_folder, s_project, null, s_project.getContext()), "Nightly");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(ScheduleModel.class, model.getClass());
        // The name typed, "Nightly", comes back with ".xml" added.
        assertEquals("Nightly.xml", model.getName());
        // The predicate compares by identity, so this passes only when the project holds this very
        // model instance, not an equal one.
        assertSame(model, s_project.retrieveModel(m -> m == model));
    }

    /** The path a publish stores for a schedule is the one its record was created with. */
    @Test
    public void publishedPathIsTheCreatedOne() throws Exception {
        ScheduleModel model = (ScheduleModel) InstanceCreation.create(
                new CreateSchedule(s_folder, s_project, null, s_project.getContext()), "Weekly").getModel();

        // Reads the stored record by the id the model keeps for it.
        TestSchedule record = s_project.getContext().getDataAccess().findObject(TestSchedule.class, model.getObTestScheduleID());
        assertEquals(record.getFilePath(), model.getScheduleRelativePath());
    }
}
