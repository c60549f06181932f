/*
 * Collects the actions that the given state offers on the primary device into a list, which
 * callers read through getActions after the task completes. doRun returns true when no exception
 * occurs; otherwise ScriptTask records the failure for getException.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.action.Action;
import com.mc.api.state.State;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;

import java.util.ArrayList;
import java.util.Collection;

public class RetrieveActions extends ScriptTask <Boolean>
{
	private final State m_state;
	private final Collection <Action> m_actions;
	
	public RetrieveActions (final State state)
	{
		if (state == null)
			throw new IllegalArgumentException ("No state specified");
		
		m_state = state;
		m_actions = new ArrayList <Action> ();
	}
	
	@Override
	protected Boolean doRun () throws Exception
	{
		m_actions.addAll (m_state.getActions (getPrimaryDevice ()));
		return true;
	}
	
	public Collection <Action> getActions ()
	{
		// Returns the task's own list, not a copy.
		return m_actions;
	}
}
