/*
 * Contract an OnDeviceAction delegates to: it supplies the display name and carries out the action
 * on a device.
 */
package com.mc.scripting.ui.automation.features.ondevice;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;

public interface OnDeviceActionAdapter {

    String getName();

    ScriptReturn executeAction(Device device, IScriptContext context) throws Exception;
}
