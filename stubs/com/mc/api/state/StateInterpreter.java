// Stand-in for the maker's scripting API: a state whose detection is read from its XML descriptor.
package com.mc.api.state;

import com.mc.api.action.Action;
import com.mc.api.device.Device;
import com.mc.api.script.IScriptDeviceInterpreter;
import com.mc.api.script.InterpretedRun;

import java.util.Collection;
import java.util.Collections;

public abstract class StateInterpreter extends State implements IScriptDeviceInterpreter {

    /** The state is current when every check of its descriptor passes on the device. */
    @Override
    protected boolean isCurrentState(Device device, IStateContext context) throws Exception {
        return InterpretedRun.detect(this, device);
    }

    @Override
    public Collection<? extends Action> listActions() {
        return InterpretedRun.actionsStartingFrom(this);
    }
}
