/*
 * Specializes the script panel support for action scripts. It builds its ScriptPanel from the
 * inherited controller, device provider, editor and context. Action-script commands built on the
 * shared script model are wired in only when record and playback are enabled.
 */
package com.mc.scripting.ui.automation.views.components.editors;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.commands.ActionScriptCommands;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Container;

/**
 * Action Script specific adaptation of ScriptPanelSupport.
 *
 */
public class ActionScriptPanelSupport extends ScriptPanelSupport {
	public ActionScriptPanelSupport(ScriptingController<?> controller, ScriptingContext context, Container mainPanel, DeviceProvider deviceProvider, EditorBase<MetaScriptModel> editorBase) {
		super(controller, context, mainPanel, deviceProvider, editorBase);
	}


	@Override
	protected ScriptPanel createScriptPanel(DataNode[] commandNodes, boolean isReadOnly) {
		// The three flags before isReadOnly are false, true, false here, while the multi-device
		// variant passes true, false, false, so the two panels get opposite settings of those
		// options.
		ScriptPanel result = new ScriptPanel(commandNodes, m_controller.getObProject(), m_deviceProvider, m_controller, m_editorBase, false, true, false, isReadOnly, m_context);
		if (isRecordPlaybackEnabled()) {
			result.initGUI(new ActionScriptCommands(m_scriptModel));
		}
		return result;
	}

	
}
