// Stand-in for the maker's scripting API: an action run on a device, starting from a state.
package com.mc.api.action;

import com.mc.api.common.GlobalContext;
import com.mc.api.script.Script;
import com.mc.api.state.State;

public abstract class Action extends Script {

    private State m_startState;

    /** The action of the named class, one per API context. */
    public static Action get(String className) {
        GlobalContext context = GlobalContext.findGlobalContext();
        return context != null ? context.getInstance(className, Action.class) : GlobalContext.newInstance(className, Action.class);
    }

    /** The state that offered this action (see State.getActions), or null. */
    public State getStartState() {
        return m_startState;
    }

    public void setStartState(State startState) {
        m_startState = startState;
    }
}
