/*
 * Asks the primary device whether the given state is current and returns true, ignoring the
 * answer.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.state.State;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;

public class TrackStateTask extends ScriptTask <Boolean>
{
	private final State m_state;
	
	public TrackStateTask (final State state)
	{
		if (state == null)
			throw new IllegalArgumentException ("No state specified");
		
		m_state = state;
	}
	
	@Override
	public Boolean doRun () throws Exception
	{
		// The boolean is discarded; any exception is captured by ScriptTask.run.
		getPrimaryDevice ().isCurrentState (m_state);
		return true;
	}
}
