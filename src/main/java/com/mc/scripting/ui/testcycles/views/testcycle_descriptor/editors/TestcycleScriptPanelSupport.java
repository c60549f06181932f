package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.commands.TestcycleScriptCommands;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Container;

/**
 * Script panel support for testcycles, which adds testcycle script commands to the panel when
 * record and playback is enabled.
 */
public class TestcycleScriptPanelSupport extends ScriptPanelSupport {

	public TestcycleScriptPanelSupport(ScriptingController<?> controller, ScriptingContext context, Container mainPanel,
			DeviceProvider deviceProvider, EditorBase<MetaScriptModel> editorBase) {
		super(controller, context, mainPanel, deviceProvider, editorBase);
	}
	
	/***************************************************************************
	 * Create the script panel, initializing it with the testcycle script
	 * commands when record/playback is enabled
	 * 
	 * @param commandNodes
	 *            The script command children
	 * @param isReadOnly
	 *            Whether or not to create the panel from a read-only model
	 **************************************************************************/
	@Override
	protected ScriptPanel createScriptPanel(DataNode[] commandNodes, boolean isReadOnly) {
		// The three boolean flags are passed as false, false, true, plus the read-only flag, just
		// as they stand.
		ScriptPanel result = new ScriptPanel(commandNodes, m_controller.getObProject(), m_deviceProvider, m_controller, m_editorBase, false, false, true, isReadOnly, m_context);
		// Without record and playback, initGUI is never called here, and the panel is returned
		// without testcycle commands.
		if (isRecordPlaybackEnabled()) {
			result.initGUI(new TestcycleScriptCommands(m_scriptModel));
		}
		return result;
	}
}
