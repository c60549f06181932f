// Stand-in for the maker's scripting API: a screen state of a device, detected by the state's code.
package com.mc.api.state;

import com.mc.api.action.Action;
import com.mc.api.common.GlobalContext;
import com.mc.api.common.IScriptingJavaObjectBase;
import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.project.Project;
import com.mc.api.script.exception.AsynchronousUserException;

import java.util.ArrayList;
import java.util.Collection;

public abstract class State implements IScriptingJavaObjectBase {

    /** The state of the named class, one per API context. */
    public static State get(String className) {
        GlobalContext context = GlobalContext.findGlobalContext();
        return context != null ? context.getInstance(className, State.class) : GlobalContext.newInstance(className, State.class);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public Project getProject() {
        return findProject();
    }

    protected Project findProject() {
        return GlobalContext.findProject(getClass());
    }

    /**
     * Whether the device is in this state now, as the state's detection code says. A user error
     * raised by that code comes out as AsynchronousUserException.
     */
    public boolean getIsCurrentState(Device device)
            throws DeviceExecutionException, AsynchronousUserException, InterruptedException {
        IStateContext context = new IStateContext() {
        };
        boolean current;
        try {
            current = isCurrentState(device, context);
        } catch (DeviceExecutionException | InterruptedException | AsynchronousUserException e) {
            throw e;
        } catch (Exception e) {
            throw new AsynchronousUserException(getName() + ": " + e.getMessage(), e);
        }
        device.stateDetected(this, current);
        return current;
    }

    /** The state's detection code. */
    protected abstract boolean isCurrentState(Device device, IStateContext context) throws Exception;

    /**
     * The actions this state offers on the device, each with this state as its start state.
     */
    public Collection<Action> getActions(Device device) {
        Collection<Action> result = new ArrayList<Action>();
        for (Action action : listActions()) {
            action.setStartState(this);
            result.add(action);
        }
        return result;
    }

    /** The actions this state offers. */
    public abstract Collection<? extends Action> listActions();

    @Override
    public String toString() {
        return getName();
    }
}
