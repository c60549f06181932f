/*
 * Advanced popup button for interpreted scripts: it keeps the parent's debug and validate entries
 * and appends an entry for editing script variables.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;

import javax.swing.JPopupMenu;

public class AdvancedInterpretedScriptButton extends AdvancedButton
{

	private static final long serialVersionUID = 1L;

	public AdvancedInterpretedScriptButton(ScriptController<?> controller, SingleItemEditorPanel<?> parent, ScriptingContext context)
	{
		super(controller, parent,context);
	}

	@Override
	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu menu = super.buildPopupMenu();
		// The controller's model must be a ParametrizedInstanceContainer here, otherwise the cast
		// throws ClassCastException.
		menu.add(new EditScriptVariables((ParametrizedInstanceContainer) m_controller.getModel(), m_controller, m_context));
		return menu;
	}
}
