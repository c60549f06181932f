// Stand-in for the maker's scripting API: what the code of a migrated Java command gets from the running action.
package com.mc.api.script;

import com.mc.api.device.Device;
import com.mc.test.common.DeviceInterface;
import com.mc.test.script.TestManager;

public final class ScriptInterpreterHelper {

    private ScriptInterpreterHelper() {
    }

    /** An action runs without a classic test run behind it, so there is no classic test manager. */
    public static TestManager getTestManager() {
        return null;
    }

    /** The classic device interface of the action's device: its virtual device. */
    public static DeviceInterface getDeviceInterface(Device device) {
        return new DeviceInterface(device.getModel().getDeviceIF());
    }
}
