/*
 * Adapts ScriptPanelSupport for testcase editors. It overrides the factory method so that each
 * ScriptPanel is built from the inherited controller, device provider, editor and context with
 * fixed testcase flags. Testcase script commands are attached only when record and playback is
 * enabled.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.commands.TestcaseScriptCommands;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Container;

public class TestcaseScriptPanelSupport extends ScriptPanelSupport
{
	public TestcaseScriptPanelSupport(final ScriptingController<?> controller, final ScriptingContext context, final Container mainPanel, final DeviceProvider deviceProvider, final EditorBase<MetaScriptModel> editorBase)
	{
		super(controller, context, mainPanel, deviceProvider, editorBase);
	}


	@Override
	protected ScriptPanel createScriptPanel(final DataNode[] commandNodes, final boolean isReadOnly)
	{
		// Of the four flags, only the read-only one follows the argument; the other three are
		// fixed to true, false and false for testcases.
		final ScriptPanel result = new ScriptPanel(commandNodes, m_controller.getObProject(), m_deviceProvider, m_controller, m_editorBase, true, false, false, isReadOnly, m_context);
		// initGUI with TestcaseScriptCommands over the current script model runs only when record
		// and playback is enabled; otherwise the panel is returned without that call.
		if (isRecordPlaybackEnabled())
		{
			result.initGUI(new TestcaseScriptCommands(m_scriptModel));
		}
		return result;
	}
}
