/*
 * Runs a script container on the primary device. It builds a ScriptRunDescriptor from the device
 * ID, adds any parameters the user enters, records the project version, then runs an
 * ApiRunClassThread subclass and returns its result. The parameter prompt runs inside doRun, so it
 * happens on whichever thread executes the task. The nested subclass leaves API initialization and
 * uninitialization empty.
 */
package com.mc.scripting.ui.common.features.script.runner.executor.tasks;

import com.mc.api.script.ScriptParameter;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunDescriptor;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.utils.ApiRunClassThread;
import com.mc.scripting.ui.common.models.InterpretedScriptContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.components.dialogs.SetParametersDialog;

import java.util.Collection;
import java.util.Map;

public class ExecuteScriptTask extends ScriptTask <ScriptResult>
{
	private final ScriptContainer m_script;
	private final ScriptingContext m_context;
	
	public ExecuteScriptTask (final ScriptContainer script, final ScriptingContext context)
	{
		// Only the script is validated; the context is passed on to the run thread unchanged, even
		// if it is null.
		if (script == null)
			throw new IllegalArgumentException ("No script specified");
		
		m_script = script;
		m_context = context;
	}
	
	@Override
	public ScriptResult doRun () throws Exception
	{
		final ScriptRunDescriptor runContext = new ScriptRunDescriptor (getPrimaryDevice().getID ());
		final Map <String, String> parameters = promptParameters ();
		// A null map leaves parameters unset. This happens when the script is not interpreted, has
		// no parameters, or the prompt was interrupted.
		if (parameters != null)
			runContext.setScriptParameters (parameters);
		
		runContext.setProjectVersion (m_script.getProject ().getProjectVersion ());
		final ApiRunClassThread runClassThread = new ApiRunNavigatorClassThread (m_script, runContext, m_context);
		// run is called directly on the current thread, so getResult can be read as soon as it
		// returns.
		runClassThread.run ();
		return runClassThread.getResult();
	}
	
	private Map <String, String> promptParameters ()
	{
		if (m_script instanceof InterpretedScriptContainer)
		{
			final InterpretedScriptContainer interpScript = (InterpretedScriptContainer) m_script;
			final Collection <ScriptParameter <?>> parameters = interpScript.getParameters ();
			
			if (!parameters.isEmpty ())
			{
				final SetParametersDialog setParametersDialog = new SetParametersDialog (parameters);
				try
				{
					return setParametersDialog.promptParameters ();
				}
				catch (final InterruptedException e)
				{
					// An interrupted prompt counts as no parameters, and the script still runs.
					return null;
				}
			}
		}
		return null;
	}
	
	private static class ApiRunNavigatorClassThread extends ApiRunClassThread
	{
		public ApiRunNavigatorClassThread (final ScriptContainer script, final ScriptRunDescriptor runDescriptor, final ScriptingContext context)
		{
			super (script, runDescriptor, context);
		}

		/**
		 * This override and the one below skip the base class's API setup and teardown around the
		 * run.
		 */
		@Override
		protected void initializeApi ()
		{
			// do nothing
		}

		@Override
		protected void uninitializeApi ()
		{
			// do nothing
		}		
	}
}
