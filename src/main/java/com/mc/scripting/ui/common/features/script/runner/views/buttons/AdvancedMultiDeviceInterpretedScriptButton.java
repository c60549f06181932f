/*
 * Multi-device counterpart of the interpreted-script advanced button: it takes the debug and
 * validate entries built by MultiDeviceAdvancedButton and appends an entry for editing script
 * variables.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.views.RunnableContainer;

import javax.swing.JPopupMenu;

public class AdvancedMultiDeviceInterpretedScriptButton extends MultiDeviceAdvancedButton
{

	private static final long serialVersionUID = 1L;

	public AdvancedMultiDeviceInterpretedScriptButton(ScriptController<?> controller, MultiDeviceProvider deviceProvider, RunnableContainer container, ScriptingContext context)
	{
		super(controller, deviceProvider, container, context);
	}

	@Override
	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu menu = super.buildPopupMenu();
		// Adding after the super call places the variable editor last in the menu; the cast
		// requires the model to be a ParametrizedInstanceContainer.
		menu.add(new EditScriptVariables((ParametrizedInstanceContainer) m_controller.getModel(), m_controller, m_context));
		return menu;
	}
}
