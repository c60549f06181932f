package com.mc.scripting.ui.common.features.script.runner.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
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
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2);
        // The user acquires the device before the run.
        device.lock();
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        run.setDevice(device);
        // Rebuilds the project before the run descriptor is created.
        run.rebuildProject();

        ScriptResult result = run.runScript(run.createRunDescriptor());

        assertEquals(ScriptReturnCode.SUCCESS, result.getReturn().getReturnCode());
        // The run must not release the user's lock.
        assertTrue(device.isLocked());
    }

    /** A multi-device test case the cycle executes runs each step on the device the cycle sets for its slot. */
    @Test
    public void testCaseRunsOnTheCyclesSlotDevice() throws Exception {
        ProjectModel project = StudioFixture.newProject("Cycle Slots Project");
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) InstanceCreation.create(new CreateInterpretedTestCase(folder,
                project, null, project.getContext()), "Slot Call", "Test case uses multiple devices", "2").getModel();
        // LaunchApp runs in slot_num 1, the test case's "Slot 2". It has no position elements.
        Files.write(new File(new File(project.getAbsolutePath(), testcase.getRelativePath()), "TestCase.xml").toPath(),
                "<root><command name=\"LaunchApp\"><slot_num>1</slot_num><AppName>calls</AppName></command></root>".getBytes(StandardCharsets.UTF_8));
        TestcycleDescriptorModel testcycle = (TestcycleDescriptorModel) InstanceCreation.create(
                new CreateTestcycleDescriptor(folder, project, null, project.getContext()), "Slot Cycle").getModel();
        // Primary device 1. For that primary, "Slot 2" is mapped to device 3.
        testcycle.setPrimaryDevices(Collections.singleton(1));
        testcycle.setSecondaryDeviceMaps(Collections.singletonMap(1, Collections.singletonMap("Slot 2", 3)));
        // The cycle's only command executes the test case, named by its script class.
        testcycle.setContent("<root><command name=\"ExecuteTestcase\"><Path>" + testcase.getScriptClass() + "</Path></command></root>");
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        // Only the primary device is locked here.
        device.lock();
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        run.setDevice(device);
        run.rebuildProject();

        ScriptResult result = run.runScript(run.createRunDescriptor());

        // The LaunchApp step sits three child levels under the cycle result. It must report device
        // 3, the cycle's "Slot 2" device, not primary device 1.
        assertEquals(3, result.getChildSteps().get(0).getChildSteps().get(0).getChildSteps().get(0).getPrimaryDeviceMCD());
    }
}
