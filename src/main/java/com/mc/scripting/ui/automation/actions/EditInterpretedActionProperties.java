/*
 * Builds a two-page dialog for an interpreted action, with parameters first and then start and end
 * states. When the dialog closes with OK, it reads both pages back by class and applies all three
 * values to the action's model in one implicitly checked-out operation. The inherited disposal
 * handling always runs before these writes.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.views.actions.StatesPage;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.common.views.components.pages.ParametersPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

/**
 * Opens a properties dialog for an interpreted action and writes the edited parameters and states
 * back to its model.
 */
public class EditInterpretedActionProperties extends EditInstanceProperties {
	private static final long serialVersionUID = -6846175235707635191L;
	
	private final InterpretedActionController m_action;
	
	public EditInterpretedActionProperties(InterpretedActionController action, ScriptingContext context) {
		super(action, context);
		m_action = action;
	}

	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e) {
		EditInstancePropertiesDialog dialog = new  EditInstancePropertiesDialog(m_action, m_context.getMainFrame(), m_context);
		// The page is built from the controller's current parameters, so the dialog opens showing
		// the existing values.
		dialog.addPage(new ParametersPage(m_action.getParameters(), m_context, false));
		dialog.addPage(new StatesPage(m_action, m_context));
		return dialog;
	}
	
	@Override
	protected void handleDialogDisposed(EditInstanceDialog dialog) {
		super.handleDialogDisposed(dialog);

		// Cancelling skips every write and leaves the model as it was.
		if (dialog.isOkClicked()) {
			final EditInstancePropertiesDialog editActionDialog = (EditInstancePropertiesDialog) dialog;
			final ParametersPage propertyPage = editActionDialog.getPage(ParametersPage.class);
			final StatesPage statesPage = editActionDialog.getPage(StatesPage.class);
			
			// All three setters run in one runnable, so they share the single checkout labelled as
			// an action descriptor update.
			executeWithImplicitCheckout(m_action.getModel(), new Runnable() {
				@Override
				public void run() {
					m_action.getModel().setParameters(propertyPage.getParameters());
					// A page with no state selected yields null, which clears the model's start
					// state instead of dereferencing the page value. The end state below follows
					// the same rule.
					m_action.getModel().setStartState(statesPage.getStartState() != null ? statesPage.getStartState().getModel() : null);
					m_action.getModel().setEndState(statesPage.getEndState() != null ? statesPage.getEndState().getModel() : null);
				}
			}, "update action descriptor");
		}
	}
}
