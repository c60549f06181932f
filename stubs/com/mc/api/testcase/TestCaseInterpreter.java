// Stand-in for the maker's scripting API: a test case whose steps are read from its XML descriptor.
package com.mc.api.testcase;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.IScriptDeviceInterpreter;
import com.mc.api.script.InterpretedRun;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;

public abstract class TestCaseInterpreter extends TestCase implements IScriptDeviceInterpreter {

    @Override
    protected ScriptReturn execute(Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException {
        return InterpretedRun.run(this, device, context);
    }
}
