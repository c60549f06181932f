/*
 * Checks how TestcycleTestcaseStatus.getStatus maps the result of a run to a test case status. For
 * each return code, run makes an on-device action whose adapter returns that code, executes it on
 * the shared device and hands back the result.
 */
package com.mc.scripting.ui.common;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceAction;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceActionAdapter;

public class TestcycleTestcaseStatusTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static Device s_device;

    @BeforeClass
    public static void setUpStudio() throws Exception {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_device = Device.get(3);
    }

    /**
     * The adapter's message is just the code's name, e.g. "FAIL"; the checks below look only at
     * the status derived from the result.
     */
    private static ScriptResult run(final ScriptReturnCode code) throws Exception {
        OnDeviceAction step = OnDeviceAction.create(null);
        step.setAdapter(new OnDeviceActionAdapter() {
            public String getName() {
                return "Check inbox";
            }

            public ScriptReturn executeAction(Device device, IScriptContext context) {
                return new ScriptReturn(context, code, code.name());
            }
        });
        return step.execute(s_device);
    }

    /** A test case run in a test cycle gets its status from the result of its run on the device. */
    @Test
    public void runResultGivesTheTestcaseStatus() throws Exception {
        assertEquals(TestcycleTestcaseStatus.SUCCESS, TestcycleTestcaseStatus.getStatus(run(ScriptReturnCode.SUCCESS)));
        assertEquals(TestcycleTestcaseStatus.FAIL, TestcycleTestcaseStatus.getStatus(run(ScriptReturnCode.FAIL)));
        // NOT_COMPLETED maps to FAIL as well, so of the three codes checked only SUCCESS gives
        // SUCCESS.
        assertEquals(TestcycleTestcaseStatus.FAIL, TestcycleTestcaseStatus.getStatus(run(ScriptReturnCode.NOT_COMPLETED)));
    }
}
