/*
 * Adapts the interpreted test case editor to multi-device test cases by replacing the script panel
 * support built by the base constructor with a multi-device one. That support takes its devices
 * from the given panel, which is why the base receives no device provider.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.views.components.editors.MultiDeviceScriptPanelSupport;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.multi_device.MultiDevicePanel;

public class InterpretedMultiDeviceTestcaseEditor extends InterpretedTestcaseEditor
{
	private static final long serialVersionUID = 1L;

	public InterpretedMultiDeviceTestcaseEditor(InterpretedMultiDeviceTestcaseController testcaseController, MultiDevicePanel multiDevicePanel,
			ScriptingContext context)
	{
		super(testcaseController, null, context);

		MultiDeviceScriptPanelSupport multiDeviceSupport = new MultiDeviceScriptPanelSupport(testcaseController, m_context,
				m_contentPanel, null, this);
		multiDeviceSupport.setDeviceProvider(multiDevicePanel);

		// Later calls such as setDescriptor, setReadOnly and cleanup in the base class now reach
		// the multi-device support.
		m_scriptPanelSupport = multiDeviceSupport;
	}


}
