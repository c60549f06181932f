/*
 * Replaces a versioned item with its most recent revision after the user confirms. execute shows a
 * confirmation dialog, then fetches the model's revision items, sorts them newest first with the
 * shared comparator and rolls back to the first one. A rollback failure is shown to the user and
 * reported, not rethrown.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.RevisionItem;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class ReplaceWithLastCheckedIn extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;
    private final VersionedScriptingController<?> m_controller;
    
    /**
     * Sorts revisions by timestamp in descending order; for example, with o1 at 100 and o2 at 200,
     * res is 100, the method returns 1 and o1 sorts after o2, so the newest item comes first.
     */
    private final static Comparator<RevisionItem> s_revisionItemComparator = new Comparator<RevisionItem>() {

        @Override
        public int compare(RevisionItem o1, RevisionItem o2) {
            long res = o2.getTimestamp() - o1.getTimestamp();
            if (res > 0) {
                return 1;
            } else if (res < 0){
                return -1;
            } else {
                return 0;
            }
        }
    };

    public ReplaceWithLastCheckedIn(VersionedScriptingController<?> controller, ScriptingContext context) {
        super(context, "Replace With Last Checked In...");
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;
        // Enabled only when the item is versioned, modifiable and in a writable project; this is
        // checked once, at construction.
        setEnabled(m_controller.isVersioned() && canModify(controller) && projectWrittable(m_controller));
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Replace With Last Checked In", m_context.getMainFrame());
        askConfirmationDialog.setPreferredSize(new Dimension(400, 150));
        askConfirmationDialog.setQuestion(NLS.bind("Are you sure you want to replace \"{0}\" with the last checked in version?", m_controller.getName()));
        askConfirmationDialog.setHelp("All current changes will be lost.");
        askConfirmationDialog.setOKCaption("Replace");
        askConfirmationDialog.showDialog();

        // True only when the user confirms with Replace.
        boolean shouldRollback = askConfirmationDialog.waitUntilDisposeRequested();
        if (shouldRollback) {
            VersioningSupport versioning = m_controller.getModel().getVersioning();
            List<RevisionItem> versions = versioning.getRevisionItems();
            // Sorts the list returned by getRevisionItems in place, so that index 0 holds the
            // latest timestamp.
            Collections.sort(versions, s_revisionItemComparator);
            // If there are no revisions, nothing is rolled back and no message is shown.
            if (!versions.isEmpty()) {
                try {
                    versioning.rollbackTo(versions.get(0));
                } catch (Exception ex) {
                    String error = NLS.bind("Unable to replace \"{0}\" with the last checked in version. Error: \"{1}\".", m_controller.getName(),
                            ex.getMessage());
                    DialogUtils.showError(error, m_context.getMainFrame());
                    m_context.reportException(error, ex);
                }
            }
        }
    }

}
