/*
 * Tests the controller of one test case on one device within a manual test cycle run. newRun
 * builds each run from scratch: a new project, and a manual test case "Logout" with the given step
 * group references. It then makes a test cycle "Run One" over that test case on device 2, loads
 * it, and returns the controller of its only test case on that device. newRun also stores the
 * context and the test cycle in fields that assertNoteSaved and failedTestcaseFailsTheDevice read,
 * so each test must call it first. assertNoteSaved sets a note, waits for a task queued after it
 * on the background task manager, then reads the note through a new TestcycleResultManager.
 */
package com.mc.scripting.ui.testcycles.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleResultManager;
import com.mc.scripting.ui.testcycles.features.runtime.actions.CreateManualTestcycle;

public class TestcycleDeviceTestcaseControllerTest {

    /**
     * Set by newRun; JUnit makes a new test instance for each test, so these fields never carry
     * over between tests.
     */
    private ScriptingContext context;
    private TestcycleController testcycle;

    /** A note added to a test case of a test cycle run is saved with the test case's result. */
    @Test
    public void noteIsSavedWithTheResult() throws Exception {
        assertNoteSaved(newRun("Note Project"));
    }

    /** Once a test case's status changed, a note added to it is still saved (the data thread stays free). */
    @Test
    public void noteIsSavedAfterAStatusChange() throws Exception {
        TestcycleDeviceTestcaseController run = newRun("Status Project");
        run.setNewStatus(TestcycleTestcaseStatus.IN_PROGRESS);
        assertNoteSaved(run);
    }

    /** Once every test case on a device has ended and one of them failed, the test cycle reports that device as failed. */
    @Test
    public void failedTestcaseFailsTheDevice() throws Exception {
        TestcycleDeviceTestcaseController run = newRun("Failed Project");
        run.setNewStatus(TestcycleTestcaseStatus.FAIL);

        // Asks the test cycle, not the test case controller, for the status of the test case's
        // device.
        assertEquals(TestcycleTestcaseStatus.FAIL, testcycle.getStatus(run.getDevice()));
    }

    /** A test case whose step group can't be found is not counted as done. */
    @Test
    public void missingStepGroupLeavesTheTestcaseUndone() throws Exception {
        // "Missing Group.xml" is referenced but never created in the project.
        TestcycleDeviceTestcaseController run = newRun("Missing Group Project", "Missing Group.xml");

        // The only test case counts as not done, so the run is at 0 percent.
        assertEquals(0, run.getPercentComplete());
    }

    @SuppressWarnings("unchecked")
    private TestcycleDeviceTestcaseController newRun(String projectName, String... stepGroups) throws Exception {
        ProjectModel project = StudioFixture.newProject(projectName);
        context = project.getContext();
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        // The cast is unchecked because create returns a controller of unknown model type.
        ScriptingController<? extends TestcaseContainer> testcase = (ScriptingController<? extends TestcaseContainer>) InstanceCreation.create(
                new CreateManualTestcase(folder, project, null, context), "Logout");
        for (String stepGroup : stepGroups) {
            ((ManualTestcaseModel) testcase.getModel()).addStepGroupReference(stepGroup);
        }
        ProjectController projectController = null;
        // Finds the project's controller by the identity of its model; it stays null if none
        // matches.
        for (ProjectController candidate : context.getProjects()) {
            if (candidate.getModel() == project) {
                projectController = candidate;
            }
        }
        // Device 2 from the default device manager is the only device of the run.
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2);
        testcycle = new CreateManualTestcycle(projectController, context).createTestcycle(
                "Run One", "", Collections.<ScriptingController<? extends TestcaseContainer>>singletonList(testcase), Collections.singleton(device));
        // Loads the test cycle before its test cases are read below.
        testcycle.loadTestcycle();
        // The run holds one test case, so index 0 is the "Logout" one.
        return testcycle.getTestcases(device).get(0);
    }

    private void assertNoteSaved(TestcycleDeviceTestcaseController run) throws Exception {
        run.setNewNote("Logout button hidden");
        CountDownLatch saved = new CountDownLatch(1);
        // The marker task counts the latch down. The test relies on it running after the note save
        // that setNewNote queued, and fails if it has not run within 10 s.
        context.getBackgroundTaskManager().executeQueuedTask("after the note", saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        // Reads the note through a result manager newly built from the run's model and test case.
        assertEquals("Logout button hidden", new TestcycleResultManager(run.getModel(), run.getTestcase(), context).getRootResult().getNote());
    }
}
