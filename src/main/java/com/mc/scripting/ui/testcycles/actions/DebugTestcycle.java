/*
 * Debug action for test cycles. It replaces the script-result handling so that the result becomes
 * a UI message added to the script's container, linked to the tab manager found from that
 * container.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;

public class DebugTestcycle extends DebugScript
{
	private static final long	serialVersionUID	= 1L;

	public DebugTestcycle(ScriptContainer script, ScriptingContext context)
	{
		super(script, context);
	}

	@Override
	protected void processScriptResult(ScriptResult result)
	{
		// Tab lookup needs a Component, so when the container is not one, the result is dropped
		// without a message.
		if (m_container instanceof Component)
		{
			TabManager tabManager = ComponentUtils.findTabManager((Component)m_container);
			UIMessage message = ScriptRunUtils.createResultMessage(m_script, result, tabManager, m_context);
			ScriptRunUtils.addMessage(m_container, message);
		}
	}
}
