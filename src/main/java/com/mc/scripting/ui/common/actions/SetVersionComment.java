/*
 * Adds or edits the version comment of a tracked, versioned item. At construction the label
 * becomes "Edit Comment..." when a non-blank comment already exists, and that label is also used
 * as the dialog title. execute opens the dialog pre-filled with the current comment and stores the
 * result only when OK is pressed.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.versioning.SetVersionCommentDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SetVersionComment extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;

    protected final VersionedScriptingController<?> m_controller;

    public SetVersionComment(VersionedScriptingController<? extends ContainerModel> controller, ScriptingContext context) {
        super(context, "Add Comment...");
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;
        // Enabled only for tracked, editable, versioned controllers; this is checked once, at
        // construction.
        setEnabled(m_controller.isTracked() && m_controller.isEditable() && m_controller.isVersioned());
        // The name is chosen here, once, so it does not change if the comment is later added or
        // cleared.
        if (hasComment(m_controller)) {
            putValue(Action.NAME, "Edit Comment...");
        }
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        try {
            String newComment = promptComment();
            // A null result means the dialog was cancelled; on OK, even an empty string is passed
            // on to setComment.
            if (newComment != null) {
                VersioningSupport versioning = m_controller.getModel().getVersioning();
                versioning.setComment(newComment);
            }
        } catch (VersionControlException ex) {
            Log.error("Unable to assign comment to " + m_controller, ex);
            m_context.reportException("Unable to assign commnet", ex);
            throw ex;
        }
    }

    private String promptComment() throws VersionControlException, InterruptedException {
        VersioningSupport versioning = m_controller.getModel().getVersioning();
        String currentComment = versioning.getComment();
        
        // The dialog title is the action's current name, "Add Comment..." or "Edit Comment...".
        SetVersionCommentDialog dialog = new SetVersionCommentDialog((String)getValue(Action.NAME), m_controller.getName(), m_context.getMainFrame());
        dialog.setSelectedComment(currentComment);
        dialog.showDialog();
        boolean okPressed = dialog.waitUntilDisposeRequested();
        if (okPressed) {
            return dialog.getSelectedComment();
        }
        return null;
    }

    /**
     * A version control error while reading is logged and treated as no comment, which keeps the
     * default label.
     */
    private boolean hasComment(VersionedScriptingController<?> controller) {
        try {
            VersioningSupport versioning = m_controller.getModel().getVersioning();
            return versioning.isTracked() && !StringUtil.isBlank(versioning.getComment());
        } catch (VersionControlException ex) {
            Log.error("Unable to check if " + controller + " has commnet", ex);
            return false;
        }
    }
}
