/*
 * Resolves state classes from the given containers and checks each one against the primary device
 * through DetectorUtils, passing the StopInformer along. Check results are dropped, and true is
 * returned once every class has been checked.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.script.StopInformer;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.utils.DetectorUtils;
import com.mc.scripting.ui.common.models.StateContainer;

import java.util.Collection;

public class TrackStatesTask extends ScriptTask <Boolean>
{
	private final Collection <? extends StateContainer> m_states;
	private final StopInformer m_si;
	
	public TrackStatesTask (final Collection <? extends StateContainer> states, final StopInformer si)
	{
		m_states = states;
		m_si = si;
	}
	
	@Override
	public Boolean doRun () throws Exception
	{
		final Collection <Class <?>> stateClasses = DetectorUtils.retrieveStateClasses (m_states);
		for (final Class <?> stateClass : stateClasses)
			DetectorUtils.isCurrentState (stateClass, getPrimaryDevice (), m_si);
		return true;
	}
}
