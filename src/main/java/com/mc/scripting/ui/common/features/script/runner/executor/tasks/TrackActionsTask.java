/*
 * Looks up, by name through Action.get, every action class found in the given containers, then
 * returns true. An exception from any lookup stops the loop, and ScriptTask records it.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.action.Action;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.utils.DetectorUtils;
import com.mc.scripting.ui.common.models.ActionContainer;

import java.util.Collection;

public class TrackActionsTask extends ScriptTask <Boolean>
{
	private final Collection <ActionContainer> m_actions;
	
	public TrackActionsTask (final Collection <ActionContainer> actions)
	{
		m_actions = actions;
	}
	
	@Override
	public Boolean doRun () throws Exception
	{		
		final Collection <Class <?>> actionClasses = DetectorUtils.retrieveActionClasses (m_actions);
		for (final Class <?> actionClass : actionClasses)
			Action.get (actionClass.getName ());
		return true;
	}
}
