package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.script.IScriptContext;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.automation.views.actions.InterpretedActionTab;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A debug-run callback that opens the running script's tab and afterwards closes tabs it opened
 * itself, unless the script failed.
 */
public class DebugScriptExecutionCallback extends RunScriptExecutionCallback
{
	protected final TabManager				m_tabManager;
	protected final Collection<Tab>		m_alreadyOpenedTabs;
	protected final Map<Class<?>, Tab>	m_newlyOpenedTabs;

	public DebugScriptExecutionCallback(ScriptContainer script, RunnableContainer runnableContainer, ScriptingContext context)
	{
		super(script, runnableContainer, context);

		// Find the tab manager used to open tabs from the component that backs the runnable container.
		// There is none if the runnable container is not a UI component.
		if (runnableContainer instanceof Component)
		{
			m_tabManager = ComponentUtils.findTabManager((Component) runnableContainer);
		}
		else
		{
			m_tabManager = null;
		}

		// Snapshot taken at construction time; tabs that were open before the run are never closed
		// by this callback.
		m_alreadyOpenedTabs = m_tabManager != null ? m_tabManager.getOpenTabs() : new ArrayList<Tab>();
		m_newlyOpenedTabs = new HashMap<>();
	}

	@Override
	public void scriptStarted(IScriptContext context)
	{
		super.scriptStarted(context);

		// Open a tab for the script being run
		openScriptTab(context);
	}

	@Override
	public void scriptFinished(IScriptContext context)
	{
		super.scriptFinished(context);
		
		// Show the script tab if the script failed, otherwise close it
		// if it did not exist when we started the run
		if (isFailed(context))
		{
			// On failure the tab is opened again, or left open, so the user can inspect it.
			openScriptTab(context);
		}
		else
		{
			closeScriptTab(context);
		}
	}

	@Override
	public void stepStarted(IScriptContext context, ScriptCallback.ScriptStepDescriptor step)
	{
		super.stepStarted(context, step);
	}

	protected Tab openScriptTab(IScriptContext scriptContext)
	{
		if (m_tabManager == null)
		{
			return null;
		}

		// Open a tab for the script, if a controller for it is found
		Class<?> clazz = scriptContext.getScript().getClass();
		ScriptingController<?> controller = ScriptRunUtils.findController(scriptContext, m_context);
		if (controller != null)
		{
			OpenInstance openInstance = ScriptRunUtils.createOpenInstanceAction(scriptContext, m_tabManager, m_context);
			Tab newTab = openInstance.openInstance();

			// The key is the script class, so a nested run of the same class replaces the earlier
			// entry.
			m_newlyOpenedTabs.put(clazz, newTab);
			return newTab;
		}
		else
		{
			return null;
		}
	}

	protected void closeScriptTab(final IScriptContext scriptContext)
	{
		if (m_tabManager == null)
		{
			return;
		}

		final Tab tab = retrieveOpenedTab(scriptContext);

		// Close the tab only if it was opened just for this run. We do this by checking
		// whether it existed before we started the run
		if (tab != null && !m_alreadyOpenedTabs.contains(tab))
		{
			// Tab changes are made on the UI thread because scriptFinished runs on the script
			// thread.
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (tab instanceof InterpretedActionTab)
					{
						((InterpretedActionTab) tab).cleanup();
					}
					m_tabManager.closeTab(tab);

					// Run gc so the closed tab can be collected
					Runtime.getRuntime().gc();
					
					// Close again in case the first close did not close the tab completely
					m_tabManager.closeTab(tab);
					Runtime.getRuntime().gc();
				}
			});

		}
	}

	private Tab retrieveOpenedTab(IScriptContext context)
	{
		Class<?> scriptClass = context.getScript().getClass();

		return m_newlyOpenedTabs.get(scriptClass);
	}

	private boolean isFailed(IScriptContext context)
	{
		ScriptResult result = context.getScriptResult();

		if (result != null)
		{
			// Any return that is not a success counts as a failure, including NOT_COMPLETED.
			return !result.getReturn().isSuccess();
		}
		else
		{
			// If no result was found, we assume the script didn't fail
			return false;
		}
	}
}
