/*
 * Runs one API script on the device given to run(Device) and returns its ScriptResult. A
 * DynamicAction is run through ApiScriptThread, labelled with its class name. Any other Script is
 * executed directly.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.action.DynamicAction;
import com.mc.api.script.Script;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.utils.ApiScriptThread;

public class ExecuteApiScriptTask extends ScriptTask <ScriptResult>
{
	private final Script m_script;
	
	public ExecuteApiScriptTask (final Script script)
	{
		if (script == null)
			throw new IllegalArgumentException ("No script specified");
		
		m_script = script;
	}
	
	@Override
	public ScriptResult doRun () throws Exception
	{
		ScriptResult result;
		// This relies on run(Device) having set the primary device first; if the task is started
		// through plain run(), getPrimaryDevice returns null.
		if (m_script instanceof DynamicAction) result = ApiScriptThread.runDynamicActionOnDevice((DynamicAction) m_script,  m_script.getClass().getName(), getPrimaryDevice(), null);
		else                                   result = m_script.execute (getPrimaryDevice ());
		return result;
	}
}
