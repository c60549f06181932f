package com.mc.scripting.ui.common.features.utilities.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 * ShowScriptingUtilityAction is a special action that shows specified scripting utility
 */
public class ShowScriptingUtilityAction extends ScriptingActionBase {

	private static final long serialVersionUID = 1L;

	private ScriptingUtilityController m_controller;

	/**
	 * Constructs a ShowScriptingUtilityAction
	 * 
	 * @param controller
	 *            - scripting utility controller to show when the action executes
	 * @param context
	 *            - scripting context
	 */
	public ShowScriptingUtilityAction(ScriptingUtilityController controller, ScriptingContext context) {
		// The label is bound from the controller's name at construction, so a null controller
		// fails here before any field is set.
		super(context, NLS.bind("Open {0}", controller.getName()));
		m_controller = controller;
	}

	protected void execute(ActionEvent e) throws Exception {
		// Passing the action as source means it never equals the utility's tab, so focusing also
		// brings that tab forward.
		m_controller.handleFocusChanged(this, true);
	}

}
