/*
 * Checks how an OnDeviceAction runs its adapter on a device. The adapter's return becomes the
 * action's result, a missing adapter ends in NOT_COMPLETED, and an exception thrown by the adapter
 * becomes a FAIL carrying its message. The studio is started once before the tests, and all tests
 * share one device.
 */
package com.mc.scripting.ui.automation.features.ondevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.StudioFixture;

public class OnDeviceActionTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static Device s_device;

    @BeforeClass
    public static void setUpStudio() throws Exception {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_device = Device.get(2);
    }

    /**
     * Builds an action whose adapter records each device it runs on in ranOn. When failure is null
     * it returns SUCCESS with the message name plus " done", e.g. "Open mail done". Otherwise it
     * throws a checked Exception carrying only failure's message.
     */
    private static OnDeviceAction newAction(final String name, final RuntimeException failure, final List<Device> ranOn) {
        OnDeviceAction action = OnDeviceAction.create(null);
        action.setAdapter(new OnDeviceActionAdapter() {
            public String getName() {
                return name;
            }

            public ScriptReturn executeAction(Device device, IScriptContext context) throws Exception {
                ranOn.add(device);
                if (failure != null) {
                    // Only the message is passed on, so the test checks that the action reports
                    // the adapter's message, whatever the exception type.
                    throw new Exception(failure.getMessage());
                }
                return new ScriptReturn(context, ScriptReturnCode.SUCCESS, name + " done");
            }
        });
        return action;
    }

    /** An on-device action runs on the virtual device and its result is that of the adapter. */
    @Test
    public void actionRunsOnTheDevice() throws Exception {
        List<Device> ranOn = new ArrayList<Device>();
        OnDeviceAction action = newAction("Open mail", null, ranOn);

        ScriptResult result = action.execute(s_device);

        // Exactly one run, on exactly the given device: running the adapter twice or on another
        // device would fail here.
        assertEquals(1, ranOn.size());
        assertEquals(s_device, ranOn.get(0));
        assertTrue(result.getReturn().isSuccess());
        assertEquals("Open mail done", result.getReturn().getMessage());
        assertEquals("Open mail", action.getUserFriendlyName());
        // An action made with create(null) and not obtained from a state has no start state name.
        assertNull(action.getStartStateName());
    }

    @Test
    public void actionWithoutAdapterEndsInError() throws Exception {
        OnDeviceAction action = OnDeviceAction.create(null);

        ScriptResult result = action.execute(s_device);

        assertFalse(result.getReturn().isSuccess());
        assertEquals(ScriptReturnCode.NOT_COMPLETED, result.getReturn().getReturnCode());
        // "Unknown" is the friendly name expected when no adapter is set.
        assertEquals("Unknown", action.getUserFriendlyName());
    }

    @Test
    public void failingAdapterFailsTheAction() throws Exception {
        ScriptResult result = newAction("Open camera", new RuntimeException("no camera"), new ArrayList<Device>())
                .execute(s_device);

        assertEquals(ScriptReturnCode.FAIL, result.getReturn().getReturnCode());
        assertEquals("no camera", result.getReturn().getMessage());
    }
}
