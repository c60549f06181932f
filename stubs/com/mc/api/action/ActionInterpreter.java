// Stand-in for the maker's scripting API: an action whose steps are read from its XML descriptor.
package com.mc.api.action;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.IScriptDeviceInterpreter;
import com.mc.api.script.InterpretedRun;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;

public abstract class ActionInterpreter extends Action implements IScriptDeviceInterpreter {

    @Override
    protected ScriptReturn execute(Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException {
        return InterpretedRun.run(this, device, context);
    }

    /** Class of the state the action starts from, or null. */
    public abstract String getStartStateName();

    /** Class of the state the action leads to, or null. */
    public abstract String getEndStateName();
}
