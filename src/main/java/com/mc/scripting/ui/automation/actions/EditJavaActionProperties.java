/*
 * Opens a parameters dialog for a Java action that is read-only unless the action may be changed.
 * On OK, it writes the parameters to the model by one of two paths: through an implicit checkout
 * when the action is checked in and unlocked, or directly when it is editable.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.scripting.ui.automation.controllers.JavaActionController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.common.views.components.pages.ParametersPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;

public class EditJavaActionProperties extends EditInstanceProperties {
    private static final long serialVersionUID = -6846175235707635191L;

    private final JavaActionController m_action;

    public EditJavaActionProperties(JavaActionController action, ScriptingContext context) {
        super(action, context);
        m_action = action;
    }

    @Override
    protected EditInstanceDialog createEditDialog(ActionEvent e) {
        EditInstancePropertiesDialog dialog = new  EditInstancePropertiesDialog(m_action, m_context.getMainFrame(), m_context);
        dialog.addPage(new ParametersPage(m_action.getParameters(), m_context, false));

        // && binds tighter than ||, so this reads as (checked in and unlocked) or editable. For
        // example, a checked-in, locked, non-editable action gives false and the dialog becomes
        // read-only.
        boolean canModifyAction = m_action.isCheckedIn() && !m_action.isLocked() || m_action.isEditable();
        ComponentUtils.setReadOnly(dialog, !canModifyAction);
        return dialog;
    }

    @Override
    protected void handleDialogDisposed(EditInstanceDialog dialog) {
        super.handleDialogDisposed(dialog);

        if (dialog.isOkClicked()) {
            final EditInstancePropertiesDialog editActionDialog = (EditInstancePropertiesDialog) dialog;
            final ParametersPage propertyPage = editActionDialog.getPage(ParametersPage.class);

            // One runnable serves both write paths, so the checkout case and the direct case apply
            // the same change.
            Runnable operation = new Runnable() {
                @Override
                public void run() {
                    m_action.getModel().setParameters(propertyPage.getParameters());
                }
            };

            // The checkout path wins when the action is checked in and unlocked, even if it is
            // also editable. If neither branch matches, nothing is written despite OK.
            if (m_action.isCheckedIn() && !m_action.isLocked()) {
                executeWithImplicitCheckout(m_action.getModel(), operation, "update action descriptor");
            } else if (m_action.isEditable()) {
                operation.run();
            }
        }
    }
}
