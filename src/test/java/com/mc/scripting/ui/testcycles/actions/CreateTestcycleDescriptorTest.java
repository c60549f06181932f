/*
 * Creates test cycles through CreateTestcycleDescriptor and checks the model, its registration in
 * the project, its single stored Testcycle record, and that its editor opens. The second test
 * builds a controller again from an existing model through TestcyclesControllerFactory, as happens
 * after a restart. It then checks that setting one secondary device slot keeps the slots already
 * in the model. Both tests share the project and folder that setUpProject makes once in the
 * temporary data folder.
 */
package com.mc.scripting.ui.testcycles.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.controllers.factory.TestcyclesControllerFactory;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.ui.framework.components.tabs.TabManager;

public class CreateTestcycleDescriptorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static ProjectModel s_project;
    private static AFSDirectory s_folder;

    @BeforeClass
    public static void setUpProject() throws Exception {
        StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_project = StudioFixture.newProject("Cycle Project");
        s_folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
    }

    /** A new test cycle is added to the project and to the data store, and opens in its editor. */
    @Test
    public void newTestCycleIsAddedToTheProject() throws Exception {
        ScriptingController<?> controller = InstanceCreation.create(
                new CreateTestcycleDescriptor(s_folder, s_project, null, s_project.getContext()), "Release Cycle");

        assertNotNull(controller);
        ContainerModel model = controller.getModel();
        assertEquals(TestcycleDescriptorModel.class, model.getClass());
        // The name typed, "Release Cycle", loses its space and becomes "ReleaseCycle".
        assertEquals("ReleaseCycle", model.getName());
        assertSame(model, s_project.retrieveModel(m -> m == model));
        // Counting every match, rather than stopping at the first, makes a duplicate record fail
        // the check below as well as a missing one.
        int stored = 0;
        // Reads the records that the main frame's data access tracks.
        for (Testcycle testcycle : StudioFixture.mainFrame().getDataAccess().getTrackingObjects(Testcycle.class)) {
            // The record is named as typed; the model renames it to its own name a moment later.
            if (testcycle.getID() == ((TestcycleDescriptorModel) model).getTestcycleID()
                    && testcycle.getProjectID() == s_project.getOBProjectID()) {
                stored++;
            }
        }
        // Exactly one record must have both the model's test cycle id and this project's id.
        assertEquals(1, stored);

        // The creating task opens it off the UI thread, as the command does.
        Future<?> opened = Executors.newSingleThreadExecutor().submit(
                () -> controller.open(new TabManager("test_center_tabs", s_project.getContext())));
        try {
            // The lambda returns what open returns, and get hands it back. If open throws, get
            // throws ExecutionException, and if it takes over 20 s, get throws TimeoutException;
            // either fails the test.
            assertNotNull(opened.get(20, TimeUnit.SECONDS));
        } finally {
            // Interrupts the task if it still runs after a timeout; once the task has ended this
            // does nothing.
            opened.cancel(true);
        }
    }

    /** A controller made for a test cycle that already holds slot devices (as after a restart) keeps the other slots when one is set. */
    @Test
    public void settingASlotOfALoadedTestCycleKeepsTheOthers() throws Exception {
        ScriptingController<?> created = InstanceCreation.create(
                new CreateTestcycleDescriptor(s_folder, s_project, null, s_project.getContext()), "Slot Cycle");
        TestcycleDescriptorModel model = (TestcycleDescriptorModel) created.getModel();
        // Device 1 becomes the only primary device.
        model.setPrimaryDevices(Collections.singleton(1));
        Map<String, Integer> slots = new HashMap<>();
        slots.put("Slot 2", 2);
        // Maps primary device 1 to its slots, each slot name to a device id; both maps are
        // HashMaps so they can be changed later.
        model.setSecondaryDeviceMaps(new HashMap<>(Collections.singletonMap(1, slots)));

        // A controller made for the same model object, as if reopened, without going through
        // CreateTestcycleDescriptor.
        TestcycleDescriptorController reopened = (TestcycleDescriptorController) new TestcyclesControllerFactory()
                .createController(model, created.getProject(), s_project.getContext());
        // Adds slot "Slot 3" with device id 3 to device 1.
        reopened.setNewSecondaryDevice(DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1), "Slot 3", 3);

        Map<String, Integer> expected = new HashMap<>();
        expected.put("Slot 2", 2);
        expected.put("Slot 3", 3);
        // Both slots must be there: "Slot 2" from before and "Slot 3" just set.
        assertEquals(expected, model.getSecondaryDeviceMap(1));
    }
}
