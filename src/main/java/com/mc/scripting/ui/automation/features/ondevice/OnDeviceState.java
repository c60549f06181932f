/*
 * Dynamic state whose name, activity check and action list come from an OnDeviceStateAdapter.
 * setAdapter stores the adapter and rebuilds the state's actions, wrapping each adapter-listed
 * action in a fresh OnDeviceAction. isCurrentState and getUserFriendlyName just ask the adapter,
 * with fallbacks when none is set. create numbers states from a counter separate from the action
 * counter.
 */
package com.mc.scripting.ui.automation.features.ondevice;

import com.mc.api.action.DynamicAction;
import com.mc.api.device.Device;
import com.mc.api.project.Project;
import com.mc.api.script.ScriptParameter;
import com.mc.api.state.DynamicState;
import com.mc.api.state.IStateContext;
import com.mc.script.commands.element.ElementHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class OnDeviceState extends DynamicState {

    private final static AtomicInteger s_counter = new AtomicInteger(0);
    private final static String s_path = OnDeviceState.class.getName();

    private final Project m_project;

    private OnDeviceStateAdapter m_adapter = null;
    /**
     * A hash set, so listActions gives no fixed order; listActions returns this live set itself.
     */
    private Collection<DynamicAction> m_actions = new HashSet<DynamicAction>();

    public OnDeviceState(int uid, Project project, Collection<ScriptParameter<?>> params) {
        super(s_path, uid, params);
        m_project = project;
    }

    public String getUserFriendlyName() {

        if (m_adapter != null) {
            return m_adapter.getName();
        }
        return "Unknown";
    }

    protected Project findProject() {
        return m_project;
    }

    public void setAdapter(OnDeviceStateAdapter adapter) {
        m_adapter = adapter;
        // Old actions are dropped on every call, so even the same adapter yields new
        // OnDeviceAction objects with new ids. A null adapter leaves the set empty.
        m_actions.clear();

        if (adapter != null) {
            for (OnDeviceActionAdapter action : adapter.listActions()) {
                OnDeviceAction onDeviceAction = OnDeviceAction.create(m_project);
                onDeviceAction.setAdapter(action);

                m_actions.add(onDeviceAction);
            }
        }
    }

    protected boolean isCurrentState(Device device, IStateContext context) throws Exception {
        // A state with no adapter is never current.
        return m_adapter != null ? m_adapter.isActive() : false;
    }

    public Collection<DynamicAction> listActions() {
        return m_actions;
    }

    public static OnDeviceState create(Project project) {
        Collection<ScriptParameter<?>> parameters = new HashSet<ScriptParameter<?>>();
        int count = s_counter.incrementAndGet();

        parameters.add(ScriptParameter.create("StateCount", String.valueOf(count)));

        return new OnDeviceState(count, project, parameters);
    }

    /**
     * No element helper exists for adapter-driven states, so callers always get null.
     */
    public ElementHelper getHelper(Device device, boolean suppressErrors) throws Exception {
        // NA
        return null;
    }
}
