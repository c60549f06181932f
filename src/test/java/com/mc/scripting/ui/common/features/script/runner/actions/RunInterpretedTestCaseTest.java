/*
 * Runs an interpreted test case from start to finish on test devices. runTestCase creates a
 * project and a "Tap Flow" test case through StudioFixture, overwrites the case's TestCase.xml
 * with a command grid, rebuilds the project and runs it once on device 1. The first and third
 * tests read that single shared result. The slot test adds a second test case to the same project
 * and runs it on its own.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.ExportScriptResult;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class RunInterpretedTestCaseTest {

    /**
     * Set once by runTestCase; the slot test adds its own test case to this project.
     */
    private static ProjectModel s_project;
    /**
     * The result of the single "Tap Flow" run; the step test and the export test both read it, so
     * neither runs the case again.
     */
    private static ScriptResult s_result;

    @BeforeClass
    public static void runTestCase() throws Exception {
        ProjectModel project = StudioFixture.newProject("Run Project");
        File projectFolder = project.getAFSProject().getRootDirectory().getFileHandle();
        // Points the data folder property three levels above the project's root folder, replacing
        // the temporary folder StudioFixture set.
        System.setProperty("studio.data.dir", projectFolder.getParentFile().getParentFile().getParent());
        // The package's folder under src, so package a.b gives src/a/b.
        AFSDirectory folder = project.getAFSProject().getRootDirectory().getFolder("src/" + project.getPackagePath().replace('.', '/'));
        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) InstanceCreation.create(
                new CreateInterpretedTestCase(folder, project, null, project.getContext()), "Tap Flow").getModel();
        // Replaces the written TestCase.xml with a grid of commands: LaunchApp at (0,0),
        // AdvancedLoop at (0,1) with a fixed LoopCount of 2, Wait at (1,2), then Reset,
        // CaptureFromDevice and ClickText in column 0 at rows 3 to 5; Wait is one column right of
        // and one row below the loop, and is absent from the expected top-level steps.
        Files.write(new File(new File(project.getAbsolutePath(), testcase.getRelativePath()), "TestCase.xml").toPath(), (
                "<root><command name=\"LaunchApp\"><xpos>0</xpos><ypos>0</ypos><AppName>maps</AppName></command>"
                + "<command name=\"AdvancedLoop\"><xpos>0</xpos><ypos>1</ypos><branch name=\"BranchLoop\"><Name>Loop</Name>"
                + "<Type>BranchLoop</Type><Position>0</Position><FixedLoop>true</FixedLoop><LoopCount>2</LoopCount></branch></command>"
                + "<command name=\"Wait\"><xpos>1</xpos><ypos>2</ypos><Timeout>0</Timeout></command>"
                + "<command name=\"Reset\"><xpos>0</xpos><ypos>3</ypos></command><command name=\"CaptureFromDevice\"><xpos>0</xpos>"
                + "<ypos>4</ypos><ActiveCaptureHelper>HelperExtractImage</ActiveCaptureHelper><CaptureTarget>PROOF</CaptureTarget></command>"
                + "<command name=\"ClickText\"><xpos>0</xpos><ypos>5</ypos><TextToClick>reset</TextToClick><Timeout>0</Timeout></command></root>").getBytes(StandardCharsets.UTF_8));
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        device.lock();
        RunScript run = new RunScript(testcase, project.getContext());
        run.setDevice(device);
        // The rebuild comes after the XML was written and before the descriptor is created, so the
        // run uses the new commands.
        run.rebuildProject();

        s_project = project;
        s_result = run.runScript(run.createRunDescriptor());
    }

    /** A run reads the saved descriptor and carries out its commands along their links on the device. */
    @Test
    public void commandsRunAlongTheirLinks() throws Exception {
        List<String> steps = new ArrayList<String>();
        for (ScriptResultStep step : s_result.getChildSteps()) {
            // Each step becomes "type childCount returnCode", so one string comparison checks
            // order, nesting and outcome together.
            steps.add(step.getTestStepType() + " " + step.getChildSteps().size() + " " + step.getScriptReturnCode());
        }
        // Five top-level steps; AdvancedLoop reports 2 child steps, the same number as its
        // LoopCount.
        assertEquals("[LaunchApp 0 SUCCESS, AdvancedLoop 2 SUCCESS, Reset 0 SUCCESS, CaptureFromDevice 0 SUCCESS,"
                + " ClickText 0 SUCCESS]", steps.toString());
        assertEquals(ScriptReturnCode.SUCCESS, s_result.getReturn().getReturnCode());
    }

    /** A command runs on, and is reported against, the device of its slot (slot_num 1: the test case's Slot 2). */
    @Test
    public void commandRunsOnTheDeviceOfItsSlot() throws Exception {
        AFSDirectory folder = s_project.getAFSProject().getRootDirectory().getFolder("src/" + s_project.getPackagePath().replace('.', '/'));
        InterpretedTestcaseModel testcase = (InterpretedTestcaseModel) InstanceCreation.create(new CreateInterpretedTestCase(folder,
                s_project, null, s_project.getContext()), "Slot Flow", "Test case uses multiple devices", "3").getModel();
        Files.write(new File(new File(s_project.getAbsolutePath(), testcase.getRelativePath()), "TestCase.xml").toPath(),
                "<root><command name=\"LaunchApp\"><xpos>0</xpos><ypos>0</ypos><slot_num>1</slot_num><AppName>dialer</AppName></command></root>"
                .getBytes(StandardCharsets.UTF_8));
        // Device 1 is Primary and device 2 is "Slot 2"; only device 2 is locked here, because
        // runTestCase already locked device 1.
        Map<String, DeviceModel> devices = new HashMap<String, DeviceModel>();
        devices.put("Primary", DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1));
        devices.put("Slot 2", DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(2));
        devices.get("Slot 2").lock();
        RunScript run = new RunScript(testcase, s_project.getContext());
        run.setDevices(devices);
        run.rebuildProject();

        ScriptResultStep step = run.runScript(run.createRunDescriptor()).getChildSteps().get(0);

        // Both parts must hold: the step's primary device value is 2, and the text drawn on Slot
        // 2's current screen includes "Command: launch dialer".
        assertEquals("2 true", step.getPrimaryDeviceMCD() + " " + devices.get("Slot 2").getDeviceIF()
                .findDrawnText(devices.get("Slot 2").getDeviceIF().getScreen()).containsValue("Command: launch dialer"));
    }

    /** The export writes the chosen XML file, and the screen the run captured as a proof beside it. */
    @Test
    public void exportWritesTheResultXmlAndItsProofs() throws Exception {
        // A new temporary folder, so the proof written beside the XML is found by its name
        // relative to that folder.
        File file = new File(Files.createTempDirectory("export").toFile(), "TapFlow.xml");

        new ExportScriptResult(null, s_project.getContext(), s_result, null).exportScriptResult(file, null);

        // Index 3 matches CaptureFromDevice's place in the expected top-level step order, and that
        // command captures with CaptureTarget PROOF.
        DataNode step = DataNode.fromXML(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).findChildren("step")[3];
        // ImageIO.read throws if the named file is missing and returns null if it is not a
        // readable image, which fails assertNotNull.
        assertNotNull(ImageIO.read(new File(file.getParentFile(), step.findChildren("proof")[0].getString("file"))));
    }
}
