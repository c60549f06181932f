/*
 * Action that removes the implementation of one file model from its parent collection after the
 * user confirms in a modal dialog. It is enabled only if both the parent collection and the file
 * itself can be modified. The removal runs through executeWithImplicitCheckout on the parent
 * model, so the collection is the versioned object being changed, and it carries the label
 * "implementation cleared".
 */
package com.mc.scripting.ui.common.actions;

import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 * Removes implementation of a file instance.
 */
public class ClearModelImplementation extends VersionedScriptingActionBase {

    private static final long serialVersionUID = -1676297236288413654L;
    private final ImplementableFileController m_instanceToClear;

    public ClearModelImplementation(ImplementableFileController instanceToClear, ScriptingContext context) {
        super(context, "Clear implementation...");
        if (instanceToClear == null) {
            throw new IllegalArgumentException("No model to clear specified");
        }
        m_instanceToClear = instanceToClear;
        // canModify gets true for the parent collection and false for the file itself.
        setEnabled(
            canModify(instanceToClear.getModel().getParentModel(), true) &&
            canModify(m_instanceToClear.getModel(), false));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // If the user declines the dialog, the model is left untouched.
        if (confirmWithUser()) {
            final ImplementableFileModel model = m_instanceToClear.getModel();
            final ImplementableFileCollectionModel<?> parentModel = model.getParentModel();
            
            executeWithImplicitCheckout(parentModel, new Runnable() {
                @Override
                public void run() {
                    try {
                        parentModel.clearImplementation(model);
                    } catch (Exception e) {
                        Log.error(getClass(), e);
                        throw new RuntimeException("Unable to remove implementation");
                    }
                }
            }, "implementation cleared");
        }
    }

    private boolean confirmWithUser() throws InterruptedException {
        String question = "Are you sure you want to clear the implementation?";
        // NLS.bind puts the controller's table name in place of {0}.
        String helpMessage = NLS.bind("{0} will become not implemented", m_instanceToClear.getNameInTable());
        AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Clear implementation", m_context.getMainFrame());
        askConfirmationDialog.setQuestion(question);
        askConfirmationDialog.setHelp(helpMessage);
        askConfirmationDialog.showDialog();
        // This blocks until the dialog is dismissed, and its result decides whether execute goes
        // ahead.
        return askConfirmationDialog.waitUntilDisposeRequested();
    }
}
