/*
 * Lets the user pick an interpreted action from the same project and make a given state that
 * action's start state. The constructor enables the action only when the state's model can be
 * modified. execute filters the selection dialog, asks before overriding an existing start state,
 * and makes the assignment inside an implicit checkout of the action's model. If the chosen action
 * cannot be modified, it shows an error instead.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.VersionedScriptingActionBase;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public class AddActionToState extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Accepts only InterpretedActionController instances; together with the project filter in
     * execute, this is what makes the cast after promptSelection hold.
     */
    public static final ControllerFilter s_interpretedActionsFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            return controller instanceof InterpretedActionController;
        }
    };

    private final StateController<InterpretedStateModel> m_state;

    public AddActionToState(StateController<InterpretedStateModel> state, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_ADD_ACTION, null);
        m_state = state;

        // Enablement is decided once, at construction, from whether the target state's model can
        // be modified.
        setEnabled(canModify(state.getModel(), true));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        SelectControllerDialog selectDialog = new SelectControllerDialog(m_context);
        selectDialog.setTitle(Messages.MSG_COMPONENT_SELECT_AN_ACTION);
        selectDialog.setFilters(Arrays.asList(s_interpretedActionsFilter, new ProjectFilter(m_state.getProject())));

        // On a null selection the method returns without changing anything.
        final InterpretedActionController actionController = (InterpretedActionController) selectDialog.promptSelection();
        if (actionController == null) {
            return;
        }

        boolean canModify = canModify(actionController, true);
        if (canModify) {
            boolean doAssign = true;
            // An action that already has a start state needs the user's confirmation; declining
            // leaves doAssign false and skips the assignment.
            StateController<? extends StateContainer> existingState = actionController.getStartState();
            if (existingState != null) {
                doAssign = DialogUtils.confirmWithUser(Messages.MSG_COMPONENT_ADD_ACTION, Messages.MSG_COMPONENT_THIS_ACTION_ALREADY_HAS_A_START_STATE_OVERRIDE_EXISTING_START_STATE, m_context.getMainFrame());
            }
            if (doAssign) {
                InterpretedActionModel actionModel = actionController.getModel();
                // The start state is stored on the action's model, not on the state, and the
                // change runs through executeWithImplicitCheckout with a label naming the action.
                executeWithImplicitCheckout(actionModel, new Runnable() {
                    @Override
                    public void run() {
                        actionController.getModel().setStartState(AddActionToState.this.m_state != null ? AddActionToState.this.m_state.getModel() : null);
                    }
                }, "add action: " + actionModel.getName());
            }
        }
        else {
        	DialogUtils.showError(Messages.MSG_COMPONENT_UNABLE_TO_CHECK_OUT, m_context.getMainFrame());
        }
    }
}
