package com.mc.scripting.ui.common.features.script.runner.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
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
        device.lock();
        RunTestcycle run = new RunTestcycle(testcycle, project.getContext());
        run.setDevice(device);
        run.rebuildProject();

        ScriptResult result = run.runScript(run.createRunDescriptor());

        assertEquals(ScriptReturnCode.SUCCESS, result.getReturn().getReturnCode());
        assertTrue(device.isLocked());
    }
}
