/*
 * Runs test cycles end to end in fresh projects from StudioFixture, each test creating a cycle
 * descriptor in the project's package folder. The first two tests lock a device, hand it to
 * RunTestcycle, rebuild the project and run the descriptor. They check that the device stays
 * locked and that a multi-device test case follows the cycle's slot map. The third test builds
 * results from the two nested script classes and saves them. It then captures, through a log4j
 * appender, the HTML summary logged when those results are processed.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.Script;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.testcase.TestCase;
import com.mc.common.Config;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.actions.CreateTestcycleDescriptor;
import com.mc.scripting.ui.testcycles.actions.RunTestcycle;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;

public class RunTestcycleTest {

    /** A run of the test cycle leaves the device the user acquired acquired, so the next run or debug finds it. */
    @Test
    public void runKeepsTheDeviceAcquired() throws Exception {
        ProjectModel project = StudioFixture.newProject("Cycle Run Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        TestcycleDescriptorModel testcycle = (TestcycleDescriptorModel) InstanceCreation.create(
                new CreateTestcycleDescriptor(folder, project, null, project.getContext()), "Night Cycle").getModel();
        // Device 2 is locked before the run and stands for a device the user acquired.
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2);
        device.lock();
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        run.setDevice(device);
        run.rebuildProject();

        ScriptResult result = run.runScript(run.createRunDescriptor());

        assertEquals(ScriptReturnCode.SUCCESS, result.getReturn().getReturnCode());
        // The run must not release a lock it did not take.
        assertTrue(device.isLocked());
    }

    /** A multi-device test case the cycle executes runs each step on the device the cycle sets for its slot. */
    @Test
    public void testCaseRunsOnTheCyclesSlotDevice() throws Exception {
        ProjectModel project = StudioFixture.newProject("Cycle Slots Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        // Created as a test case that uses multiple devices, with "2" as the device count
        // argument.
        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) InstanceCreation.create(new CreateInterpretedTestCase(folder,
                project, null, project.getContext()), "Slot Call", "Test case uses multiple devices", "2").getModel();
        // Replaces the test case's TestCase.xml with one LaunchApp command on slot number 1, which
        // the final assertion expects to resolve to the "Slot 2" device.
        Files.write(new File(new File(project.getAbsolutePath(), testcase.getRelativePath()), "TestCase.xml").toPath(),
                "<root><command name=\"LaunchApp\"><slot_num>1</slot_num><AppName>calls</AppName></command></root>".getBytes(StandardCharsets.UTF_8));
        TestcycleDescriptorModel testcycle = (TestcycleDescriptorModel) InstanceCreation.create(
                new CreateTestcycleDescriptor(folder, project, null, project.getContext()), "Slot Cycle").getModel();
        // Device 1 runs the cycle as its primary device.
        testcycle.setPrimaryDevices(Collections.singleton(1));
        // For primary device 1, the slot "Slot 2" is given device 3.
        testcycle.setSecondaryDeviceMaps(Collections.singletonMap(1, Collections.singletonMap("Slot 2", 3)));
        // The cycle's only command executes the test case by its script class.
        testcycle.setContent("<root><command name=\"ExecuteTestcase\"><Path>" + testcase.getScriptClass() + "</Path></command></root>");
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        device.lock();
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        run.setDevice(device);
        run.rebuildProject();

        ScriptResult result = run.runScript(run.createRunDescriptor());

        // Follows the first child step down three levels to the LaunchApp step. Device 3 there
        // means slot number 1 was resolved through the cycle's map for primary device 1, rather
        // than run on device 1.
        assertEquals(3, result.getChildSteps().get(0).getChildSteps().get(0).getChildSteps().get(0).getPrimaryDeviceMCD());
    }

    /** The emailed summary of a cycle that ran a test case twice shows on each row the last command of that row's run. */
    @Test
    public void summaryRowShowsTheLastCommandOfItsRun() throws Exception {
        ProjectModel project = StudioFixture.newProject("Cycle Summary Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        TestcycleDescriptorModel testcycle = (TestcycleDescriptorModel) InstanceCreation.create(
                new CreateTestcycleDescriptor(folder, project, null, project.getContext()), "Summary Cycle").getModel();
        // A Device from the script API rather than a DeviceModel. These results are built by
        // running the scripts directly, not the cycle.
        Device device = Device.get(1);
        // The cycle's own result, to which two test case runs are added by hand: the first fails
        // after a Tap, the second passes after a LaunchApp.
        ScriptResult result = new Cycle().execute(device);
        result.addChildStep(new Login(ScriptReturnCode.FAIL, "Tap").execute(device));
        result.addChildStep(new Login(ScriptReturnCode.SUCCESS, "LaunchApp").execute(device));
        // The results are stored in the project's database before the result is processed.
        new ResultManager(project.getContext().getDataAccess()).saveToDatabase(result, false);
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        // With summary recipients set, processing the result logs the summary this test reads. No
        // mail is checked.
        run.setExecutionSummaryToEmails("qa@example.com");

        final String[] summary = new String[1];
        // Processing may log from another thread, so the test waits on a latch instead of reading
        // right away.
        final CountDownLatch summarized = new CountDownLatch(1);
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                // Only the event carrying the HTML summary is kept, and other log lines pass
                // through.
                if (event.getRenderedMessage().contains("HTML Summary")) {
                    summary[0] = event.getRenderedMessage();
                    summarized.countDown();
                }
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        // Attached to the logger of RunTestcycle's package, so events logged there reach it.
        Logger.getLogger(RunTestcycle.class.getPackage().getName()).addAppender(appender);
        // The debug level is raised for the call and cleared in finally, so later tests run with
        // the default level.
        Config.put("log.debugLevel", "3");
        try {
            ((RunScript) run).processScriptResult(result);
            // Fails if no summary is logged within ten seconds.
            assertTrue(summarized.await(10, TimeUnit.SECONDS));
        } finally {
            Config.put("log.debugLevel", null);
            Logger.getLogger(RunTestcycle.class.getPackage().getName()).removeAppender(appender);
        }
        // Each row pairs a run's result with the last command of that run: LaunchApp passed and
        // Tap failed.
        assertTrue(summary[0], summary[0].contains("Pass</span></td><td><span class=\"txt\">LaunchApp - Passed"));
        assertTrue(summary[0], summary[0].contains("Fail</span></td><td><span class=\"txt\">Tap - Failed"));
    }

    /**
     * A cycle script that just succeeds, giving an empty result to which the test case runs are
     * attached.
     */
    public static class Cycle extends Script {
        protected ScriptReturn execute(Device device, IScriptContext context) {
            return new ScriptReturn(context, ScriptReturnCode.SUCCESS, "");
        }
    }

    /** A test case whose run ends with the given code after one command of the given type. */
    public static class Login extends TestCase {
        /**
         * Return code used both for the run and for its first step.
         */
        private final ScriptReturnCode m_code;
        private final String m_command;

        Login(ScriptReturnCode code, String command) {
            m_code = code;
            m_command = command;
        }

        protected ScriptReturn execute(Device device, IScriptContext context) {
            // Adds one step named and typed after the command, on the device's ID.
            context.getScriptResult().growChildStep(m_command, device.getID()).setTestStepType(m_command);
            // Sets the code on the first child step, which is the one just grown when the result
            // starts empty.
            context.getScriptResult().getChildSteps().get(0).setScriptReturnCode(m_code);
            return new ScriptReturn(context, m_code, "");
        }
    }
}
