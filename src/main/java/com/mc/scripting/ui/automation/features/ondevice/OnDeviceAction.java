/*
 * Dynamic action whose display name and execution come from a pluggable OnDeviceActionAdapter.
 * create hands out increasing ids from a counter shared by all actions and records each id as an
 * ActionCount parameter. OnDeviceState.setAdapter builds one action through create for each action
 * its adapter lists.
 */
package com.mc.scripting.ui.automation.features.ondevice;

import com.mc.api.action.DynamicAction;
import com.mc.api.device.Device;
import com.mc.api.project.Project;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptParameter;
import com.mc.api.script.ScriptReturn;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class OnDeviceAction extends DynamicAction {

    /**
     * Shared by every instance and atomic, so ids stay distinct across threads and projects; the
     * first create yields 1.
     */
    private final static AtomicInteger s_counter = new AtomicInteger(0);
    private final static String s_path = OnDeviceAction.class.getName();

    private final Project m_project;

    private OnDeviceActionAdapter m_adapter;

    public OnDeviceAction(int uid, Project project, Collection<ScriptParameter<?>> params) {
        super(s_path, uid, params);
        m_project = project;
    }

    public String getUserFriendlyName() {
        if (m_adapter != null) {
            return m_adapter.getName();
        }
        return "Unknown";
    }

    /**
     * Without an adapter there is nothing to run, so the action reports ERROR().
     */
    protected ScriptReturn run(Device device, IScriptContext context) throws Exception {
        if (m_adapter != null) {
            return m_adapter.executeAction(device, context);
        }
        return ERROR();
    }

    /**
     * Returns user friendly name of state action runs on.
     * 
     * @return start state name, or null if there is no start state
     */
    public String getStartStateName() {
        // The cast requires the start state, if any, to be an OnDeviceState.
        OnDeviceState startState = (OnDeviceState) getStartState();
        if (startState != null) {
            return startState.getUserFriendlyName();
        }
        return null;
    }

    public void setAdapter(OnDeviceActionAdapter adapter) {
        m_adapter = adapter;
    }

    protected Project findProject() {
        return m_project;
    }

    public static OnDeviceAction create(Project project) {
        Collection<ScriptParameter<?>> parameters = new HashSet<ScriptParameter<?>>();
        int count = s_counter.incrementAndGet();

        parameters.add(ScriptParameter.create("ActionCount", String.valueOf(count)));

        return new OnDeviceAction(count, project, parameters);
    }
}
