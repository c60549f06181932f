package com.mc.scripting.ui.common.views;

import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.models.ScriptContainer;

/**
 * The base implementation of a ScriptCallback listener for a runnable container.
 */
public class RunnableListenerBase implements ScriptCallback
{
	private final RunnableContainer	m_runnableContainer;
	private final ScriptContainer	m_currentScript;
	/**
	 * Stays null until set; without a resolver no running label is ever shown.
	 */
	private StepNameResolver		m_stepNameResolver	= null;

	public RunnableListenerBase(ScriptContainer currentScript, RunnableContainer runnableContainer)
	{
		if (currentScript == null)
		{
			throw new IllegalArgumentException("No current script specified");
		}
		if (runnableContainer == null)
		{
			throw new IllegalArgumentException("No runnable container specified");
		}

		m_runnableContainer = runnableContainer;
		m_currentScript = currentScript;
	}

	public void setStepNameResolver(StepNameResolver stepNameResolver)
	{
		// Null is rejected, so once set the resolver cannot be cleared.
		if (stepNameResolver == null)
		{
			throw new IllegalArgumentException("No step name resolver specified");
		}

		m_stepNameResolver = stepNameResolver;
	}

	@Override
	public void scriptStarted(IScriptContext context)
	{
	}

	@Override
	public void scriptFinished(IScriptContext context)
	{
		// Other scripts finishing must not clear the indicator of this container.
		if (isCurrentScript(context))
		{
			m_runnableContainer.setIsRunning(false);
		}
	}

	@Override
	public void stepStarted(IScriptContext context,
							ScriptStepDescriptor step)
	{
		if (m_stepNameResolver != null && isCurrentScript(context))
		{
			String stepName = m_stepNameResolver.retrieveStepName(step);
			// Empty or null names leave the current label unchanged and do not mark the container
			// as running.
			if (stepName != null && stepName.length() > 0)
			{
				m_runnableContainer.setRunLabel(Messages.MSG_COMPONENT_EXECUTING + " " + stepName + "...");
				m_runnableContainer.setIsRunning(true);
			}
		}
	}

	@Override
	public void stepFinished(	IScriptContext context,
								ScriptStepDescriptor step,
								ScriptReturn.ScriptReturnCode status)
	{
	}

	/**
	 * Returns true if the step belongs to the current script.
	 * @param context
	 */
	protected boolean isCurrentScript(IScriptContext context)
	{
		String stepScriptClass = context.getScriptClassName();
		String currentScriptClass = m_currentScript.getScriptClass();

		// Throws NullPointerException if the context has no script class name.
		return stepScriptClass.equals(currentScriptClass);
	}

	/**
	 * Returns true if the step belongs to the current script.
	 */
	protected boolean isCurrentScript(ScriptStepDescriptor step)
	{
		return isCurrentScript(step.getScriptContext());
	}

	/**
	 * Implemented by clients of this class that would like to capture the step name into the message bar.
	 */
	public static interface StepNameResolver
	{
		/**
		 * Given the current resolve, the name of the script step compoenent being executed is returned.
		 */
		public String retrieveStepName(ScriptStepDescriptor descriptor);
	}
}
