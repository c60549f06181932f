/*
 * Action that brings the validation problems view into focus for the editor that holds the
 * component that fired it.
 */
package com.mc.scripting.ui.common.features.validation.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.features.validation.controllers.ScriptingValidationController;
import com.mc.scripting.ui.common.views.TestCenterEditorBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ViewValidationProblems extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    public ViewValidationProblems(ScriptingContext context) {
        super(context, "View Problems...");
    }

    /**
     * Looks up the enclosing TestCenterEditorBase from the event source, then focuses the editor's
     * utilities controller before the validation utility inside it. It does nothing when the
     * source is not a Component, when no editor encloses it, or when the editor has no validation
     * utility.
     */
    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Find the editor where the event was fired.
        if (e.getSource() instanceof Component) {
            TestCenterEditorBase parentEditor = ComponentUtils.findComponent((Component) e.getSource(),
                    TestCenterEditorBase.class);

            // Bring the problems view into focus.
            if (parentEditor != null) {
                ScriptingUtilitiesController utilitiesController = parentEditor.getUtilitiesController();
                ScriptingValidationController validationController = utilitiesController
                        .getUtility(ScriptingValidationController.class);
                if (validationController != null) {
                    utilitiesController.requestFocus();
                    validationController.requestFocus();
                }
            }

        }
    }
}
