package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class DetectStateTest {

    /** Detecting a new Java state builds the project, loads the state's class from it and runs its detector. */
    @Test
    public void javaStateDetectorRuns() throws Exception {
        ProjectModel project = StudioFixture.newProject("Detect Project");
        // The program has one data folder: the one whose workspace the Test Center opened the project in.
        File projectFolder = project.getAFSProject().getRootDirectory().getFileHandle();
        System.setProperty("studio.data.dir", projectFolder.getParentFile().getParentFile().getParent());
        AFSDirectory states = project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/states");
        StateContainer state = (StateContainer) InstanceCreation.create(
                new CreateJavaState(states, project, null, project.getContext()), "Home").getModel();

        DetectState.DetectionResult result = new DetectState(state,
                DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1), project.getContext(), null).detectState();

        assertTrue(result.detectionPerformed);
        assertFalse(result.stateDetected);
    }
}
