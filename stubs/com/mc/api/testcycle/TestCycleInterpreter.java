// Stand-in for the maker's scripting API: a test cycle whose test cases are read from its XML descriptor.
package com.mc.api.testcycle;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.IScriptInterpreter;
import com.mc.api.script.InterpretedRun;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;

public abstract class TestCycleInterpreter extends TestCycle implements IScriptInterpreter {

    @Override
    protected ScriptReturn execute(Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException {
        return InterpretedRun.runTestCycle(this, device, context);
    }
}
