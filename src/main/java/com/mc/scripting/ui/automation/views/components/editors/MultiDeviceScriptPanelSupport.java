/*
 * Specializes the script panel support for test case scripts, which drive several devices through
 * a MultiDeviceProvider. Its own m_deviceProvider field hides the inherited one. Code in this
 * class therefore sees only the provider passed to setDeviceProvider, which also hands that
 * provider to the shared script model.
 */
package com.mc.scripting.ui.automation.views.components.editors;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.commands.TestcaseScriptCommands;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Container;

/**
 * Used for Test Case Editor. 
 * TestCase scripts can have multiple devices and is handled by MultiDeviceProvider
 * so special handling is needed in ScriptPanelSupport
 *
 */
public class MultiDeviceScriptPanelSupport extends ScriptPanelSupport {

	/**
	 * Stays null until setDeviceProvider is called; the provider given to the constructor goes
	 * only to the superclass, so a panel created before that call is built with a null provider.
	 */
	protected MultiDeviceProvider m_deviceProvider = null;
	
	public MultiDeviceScriptPanelSupport(ScriptingController<?> controller, ScriptingContext context, Container mainPanel, DeviceProvider deviceProvider, EditorBase<MetaScriptModel> editorBase) {
		super(controller, context, mainPanel, deviceProvider, editorBase);
	}
	
	public void setDeviceProvider(MultiDeviceProvider deviceProvider) {
		m_deviceProvider = deviceProvider;
		m_scriptModel.setDeviceProvider(deviceProvider);
	}

	@Override
	protected ScriptPanel createScriptPanel(DataNode[] commandNodes, boolean isReadOnly) {
		ScriptPanel scriptPanel = new ScriptPanel(commandNodes, m_controller.getObProject(), m_deviceProvider, m_controller, m_editorBase, true, false, false, isReadOnly, m_context);
		if (isRecordPlaybackEnabled()) {
			scriptPanel.initGUI(new TestcaseScriptCommands(m_scriptModel));
		}
		return scriptPanel;
	}

}
