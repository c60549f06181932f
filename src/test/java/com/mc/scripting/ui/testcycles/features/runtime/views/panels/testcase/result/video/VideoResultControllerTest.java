/*
 * Saves a video proof and an image proof for the first step of a manual test cycle. It then opens
 * the cycle again through a new controller, loads and saves the step's video result without
 * recording anything, and checks that the video capture ID stored for the step is still the first
 * one. Fields hold the context, project controller and device, which the test sets and its helpers
 * read, so firstStep and awaitSaves work only after the test has assigned them. Background saves
 * are awaited by queuing a marker task and waiting for it to run.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.actions.CreateManualTestcase;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleManualTestcaseController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.actions.CreateManualTestcycle;

public class VideoResultControllerTest {

    /**
     * These fields are assigned inside the test itself, not in a setup method.
     */
    private ScriptingContext context;
    private ProjectController projectController;
    private DeviceModel device;

    /** A step of a test cycle opened again and passed without a new recording keeps the video saved for it before. */
    @Test
    @SuppressWarnings("unchecked")
    public void savingWithoutARecordingKeepsTheSavedVideo() throws Exception {
        ProjectModel project = StudioFixture.newProject("Video Proof Project");
        context = project.getContext();
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        ScriptingController<? extends TestcaseContainer> testcase = (ScriptingController<? extends TestcaseContainer>) InstanceCreation.create(
                new CreateManualTestcase(folder, project, null, context), "Record Login");
        ManualTestcaseModel model = (ManualTestcaseModel) testcase.getModel();
        // The testcase's new step asks for a video proof, and the descriptor is updated before the
        // cycle is created from the testcase.
        model.createNewStep().setProofType(ScriptResultProof.ProofType.VIDEO);
        model.updateDescriptor();
        for (ProjectController candidate : context.getProjects()) {
            if (candidate.getModel() == project) {
                projectController = candidate;
            }
        }
        // The device with ID 2 from the default device manager is both the target of the cycle and
        // the source of the saved video.
        device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2);
        TestcycleController testcycle = new CreateManualTestcycle(projectController, context).createTestcycle(
                "Video Run", "", Collections.<ScriptingController<? extends TestcaseContainer>>singletonList(testcase), Collections.singleton(device));
        // The ID returned here is the value the final assertion expects to find still stored.
        String videoID = device.getDeviceIF().saveVideo(1, 1, false, null, null);
        firstStep(testcycle).saveProofs(new ScriptResultProof.CaptureProof(context.getDataAccess(), device.getMCD(), videoID, ScriptResultProof.ProofType.VIDEO),
                new ScriptResultProof.LocalImageProof(device.getMCD(), new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)));
        // Waits for the proof saves before the cycle is opened again, so that the reopened step
        // sees them.
        awaitSaves();

        // A new controller is built over the same cycle model, as when the cycle is opened again.
        TestcycleStepController step = firstStep(TestcycleController.create(testcycle.getModel(), projectController, context));
        // The semaphore starts with no permits, and the panel releases one each time it leaves the
        // busy state. Each tryAcquire below therefore waits up to 10 seconds for one load or save
        // to finish.
        final Semaphore idle = new Semaphore(0);
        VideoResultController controller = new VideoResultController(new VideoResultPanel(step, context) {
            // This override replaces the panel's busy handling completely, so only the transition
            // out of busy is observed.
            void setBusy(boolean isBusy, String message) {
                if (!isBusy) {
                    idle.release();
                }
            }
        }, step, context);
        controller.setActiveDevice(device);
        controller.loadResult();
        assertTrue(idle.tryAcquire(10, TimeUnit.SECONDS));
        // Saves with no recording made since loadResult ran.
        controller.saveResult();
        assertTrue(idle.tryAcquire(10, TimeUnit.SECONDS));
        awaitSaves();

        String stored = null;
        // A third controller reads the stored proofs. The first capture ID of the last VIDEO proof
        // is kept.
        for (ScriptResultProof proof : firstStep(TestcycleController.create(testcycle.getModel(), projectController, context)).loadProofs()) {
            if (proof.getProofType() == ScriptResultProof.ProofType.VIDEO) {
                stored = proof.getCaptureIDs()[0];
            }
        }
        assertEquals(videoID, stored);
    }

    /**
     * Loads the cycle, casts the device's first testcase to the manual testcase controller and
     * returns the first step of its root step group. It needs the device field set first.
     */
    private TestcycleStepController firstStep(TestcycleController testcycle) {
        testcycle.loadTestcycle();
        return ((TestcycleManualTestcaseController) testcycle.getTestcases(device).get(0)).getRootStepGroup().getSteps().get(0);
    }

    /**
     * Queues a marker task that counts down the latch. The test relies on queued tasks running in
     * order, so the latch reaching zero within 10 seconds means the earlier saves have been
     * handled.
     */
    private void awaitSaves() throws InterruptedException {
        CountDownLatch saved = new CountDownLatch(1);
        context.getBackgroundTaskManager().executeQueuedTask("after the saves", saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
    }
}
