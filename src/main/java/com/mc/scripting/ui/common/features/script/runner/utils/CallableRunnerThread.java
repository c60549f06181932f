package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.scripting.ui.common.ScriptingContext;

import java.util.concurrent.Callable;

/**
 * Runs any Callable once, with the project's API context initialized around it.
 */
public class CallableRunnerThread<ResultType> extends ProjectApiThread<ResultType>
{
	protected Callable<ResultType>	m_saveResultOperation;

	/**
	 * Callable Runner Thread is a 'wrapper' of sorts for the classes extending {@link ProjectApiThread}.
	 * It runs a 'callable' operation with the API initialized by {@link ProjectApiThread}.
	 *
	 * <p>
	 * 
	 * @param callableOperation An operation 'to call' when this thread is ran, the
	 *            returned value is stored in the {@code m_result} of this thread.
	 *            <p>
	 * @param projectName Name of the project in order to have its own globalcontext
	 *            <p>
	 * @param context Scripting UI context for this thread
	 */
	public CallableRunnerThread(Callable<ResultType> callableOperation, String projectName, ScriptingContext context)
	{
		super(projectName, "CallableRunner", context);

		m_saveResultOperation = callableOperation;
	}

	@Override
	protected void doRun() throws Exception
	{
		// An exception from the callable leaves m_result null and is exposed through getException
		// or waitUntilComplete.
		final ResultType result = m_saveResultOperation.call();
		m_result.set(result);
	}
}
