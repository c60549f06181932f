/*
 * Checks DetectState on new states in fresh projects, against devices 1 and 2 of the default
 * device access context. statesFolder points the data directory three levels above the project's
 * root folder and returns the project's states folder, where each test creates its state. One test
 * runs the detector of a new Java state. The other two give an interpreted state detectors keyed
 * by device type. One uses wait-text detectors holding each device's name; the other uses a
 * wait-image detector built from a snapshot of device 1. Each expects detection only where the
 * detector matches the device.
 */
package com.mc.scripting.ui.automation.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.device.DeviceAttributeManager;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class DetectStateTest {

    /** The project's states folder; the program's one data folder is the one the Test Center opened the project in. */
    private static AFSDirectory statesFolder(ProjectModel project) {
        // Called once per test, so the data directory follows the project that test has just
        // created.
        File projectFolder = project.getAFSProject().getRootDirectory().getFileHandle();
        // Three levels up from the project's root folder: for a root "/w/a/b/Project" the data
        // directory becomes "/w".
        System.setProperty("studio.data.dir", projectFolder.getParentFile().getParentFile().getParent());
        return project.getAFSProject().getRootDirectory()
                .getFolder("src/" + project.getPackagePath().replace('.', '/') + "/states");
    }

    /** Detecting a new Java state builds the project, loads the state's class from it and runs its detector. */
    @Test
    public void javaStateDetectorRuns() throws Exception {
        // Each test makes its own project, so states from other tests do not share its folder.
        ProjectModel project = StudioFixture.newProject("Detect Project");
        AFSDirectory states = statesFolder(project);
        StateContainer state = (StateContainer) InstanceCreation.create(
                new CreateJavaState(states, project, null, project.getContext()), "Home").getModel();

        // Detection runs against device 1; the last argument is null.
        DetectState.DetectionResult result = new DetectState(state,
                DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1), project.getContext(), null).detectState();

        // The new Java state's detector runs but does not report the state as detected.
        assertTrue(result.detectionPerformed);
        assertFalse(result.stateDetected);
    }

    /** An interpreted state with a wait-text detector per device is detected on each device through the device's own. */
    @Test
    public void interpretedStateDetectsThroughTheDevicesImplementation() throws Exception {
        ProjectModel project = StudioFixture.newProject("Detect Implementations");
        InterpretedStateModel state = ((InterpretedStateController) InstanceCreation.create(new CreateInterpretedState(
                statesFolder(project), project, null, project.getContext()), "Login Screen")).getModel();
        // Devices 1 and 2 each get an implementation keyed by their current device type attribute
        // value, holding a wait-text detector for the device's own name.
        for (int mcd = 1; mcd <= 2; mcd++) {
            DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(mcd);
            WaitText waitText = (WaitText) ElementInstance.elementFactory(
                    DataNode.fromXML("<command name=\"WaitText\"></command>"), true);
            waitText.getAlwaysHelperWaitText().setTextToWait(device.getDeviceName());
            String value = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(device.getDevice(), true);
            ((StateDetectorModel) new ImplementModel(value, state, project.getContext()).implementModel())
                    .setElementInstance(waitText);
        }

        // Each device is expected to be detected through the implementation made for its own type.
        for (int mcd = 1; mcd <= 2; mcd++) {
            assertTrue(new DetectState(state, DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(mcd),
                    project.getContext(), null).detectState().stateDetected);
        }
    }

    /** A wait-image detector made from a device's snapshot is detected on that device, not on one whose screen differs there. */
    @Test
    public void interpretedStateDetectsTheSnapshotOfAWaitImage() throws Exception {
        ProjectModel project = StudioFixture.newProject("Detect Image");
        InterpretedStateModel state = ((InterpretedStateController) InstanceCreation.create(new CreateInterpretedState(
                statesFolder(project), project, null, project.getContext()), "Img")).getModel();
        DeviceModel pixel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        StringBuffer imageID = new StringBuffer();
        // Takes a snapshot of device 1; its image ID is appended to the buffer and becomes the
        // detector's image header ID below.
        ImageSnapshotUtils.takeSnapshot(pixel, true, imageID, false);
        WaitImage waitImage = (WaitImage) ElementInstance.elementFactory(
                DataNode.fromXML("<command name=\"WaitImage\"></command>"), true);
        HelperWaitImage helper = waitImage.getAlwaysHelperWaitImage();
        // The selection region and thresholds refer to the snapshot taken above; device 2's screen
        // is expected to differ from it there.
        helper.setSelectX(4);
        helper.setSelectY(4);
        helper.setSelectW(80);
        helper.setSelectH(16);
        helper.setPixelThreshold(95);
        helper.setColorThreshold(70);
        helper.setAreaThreshold(100);
        helper.setImageHeaderId(imageID.toString());
        // Only device 1's type gets an implementation holding the wait-image detector.
        String value = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(pixel.getDevice(), true);
        ((StateDetectorModel) new ImplementModel(value, state, project.getContext()).implementModel())
                .setElementInstance(waitImage);

        assertTrue(new DetectState(state, pixel, project.getContext(), null).detectState().stateDetected);
        // Device 2 is expected not to match device 1's snapshot.
        assertFalse(new DetectState(state, DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2),
                project.getContext(), null).detectState().stateDetected);
    }
}
