// Stand-in for the maker's scripting API: an action made at run time (not a project class), named by a path and an ID.
package com.mc.api.action;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptParameter;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class DynamicAction extends Action {

    private final String m_path;
    private final int m_id;
    private final Collection<ScriptParameter<?>> m_expectedParameters;

    public DynamicAction(String path, int id, Collection<ScriptParameter<?>> expectedParameters) {
        m_path = path;
        m_id = id;
        m_expectedParameters = Collections.unmodifiableCollection(new ArrayList<ScriptParameter<?>>(expectedParameters));
    }

    /** The action's ID, as the text that tells it from other actions of the same path. */
    public String getID() {
        return String.valueOf(m_id);
    }

    @Override
    public String getName() {
        return m_path;
    }

    @Override
    protected String getResultPath() {
        return m_path;
    }

    /** The parameters the action takes, with their current values. */
    public Collection<ScriptParameter<?>> getExpectedParameters() {
        return m_expectedParameters;
    }

    @Override
    protected ScriptReturn execute(Device device, IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException {
        try {
            return run(device, context);
        } catch (InterruptedException | DeviceExecutionException | ScriptFailureException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ScriptFailureException(e.getMessage(), e);
        }
    }

    /** What the action does on the device. */
    protected abstract ScriptReturn run(Device device, IScriptContext context) throws Exception;

    @Override
    public boolean equals(Object other) {
        return other instanceof DynamicAction && ((DynamicAction) other).m_id == m_id
                && ((DynamicAction) other).m_path.equals(m_path);
    }

    @Override
    public int hashCode() {
        return m_path.hashCode() * 31 + m_id;
    }
}
