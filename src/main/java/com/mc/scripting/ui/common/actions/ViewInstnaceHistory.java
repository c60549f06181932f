/*
 * Shows the revision history of the model behind one versioned controller in a modal dialog and,
 * if the user confirms a chosen revision, rolls the model back to it. retrieveRevisionItems builds
 * the list and replaces the entry for the current version with a "[Current]" item. When the
 * controller is locked, it also replaces the last entry with one that can carry the locked mark.
 * rollbackTo restores the revision, sets a comment naming it and fires a status change. The action
 * is enabled only for versioned controllers in writable projects.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSException;
import com.mc.api.versioncontrol.RevisionItem;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.components.dialogs.ViewInstnaceHistoryDialog;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class ViewInstnaceHistory
	extends VersionedScriptingActionBase {

	private static final long serialVersionUID = 1L;

	private final VersionedScriptingController<?> m_controller;
	

	public ViewInstnaceHistory(VersionedScriptingController<?> controller, ScriptingContext context) {
		super(context, "Show History...");
		
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		
		setEnabled(m_controller.isVersioned() && projectWrittable(m_controller));
	}

	@Override
	protected void execute(ActionEvent e)
			throws Exception {
		// An empty history opens no dialog; an error is shown on the main frame instead.
		List<RevisionItem> revisionItems = retrieveRevisionItems();
		if (!revisionItems.isEmpty()) {
			ViewInstnaceHistoryDialog dialog = new ViewInstnaceHistoryDialog(revisionItems, m_controller);
			dialog.setModal(true);
			// The dialog is not disposed on OK, so it can stay open with a busy label during the
			// rollback; the finally block hides it afterwards.
			dialog.setDisposeOnOK(false);
			dialog.showDialog();
			dialog.waitUntilDisposeRequested();
			RevisionItem selectedRevisionItem = dialog.getSelectedRevision();
			try {
				// A rollback happens only when OK was clicked and a revision is selected; failures
				// are both shown over the dialog and reported.
				if (dialog.isOkClicked() && selectedRevisionItem != null) {
					dialog.setBusyLabel("Rolling back...");
					dialog.setBusy(true);
					rollbackTo(selectedRevisionItem);
				}
			} catch (Exception ex) {
				DialogUtils.showError("Unable to rollback", dialog);
				m_context.reportException("Unable to rollback", ex);
			} finally {
				dialog.hideDialog();
			}
		} else {
			DialogUtils.showError(NLS.bind("{0} does not have any history yet. It has never been committed to the version control system.", m_controller.getName()), m_context.getMainFrame());
		}
	}

	private void rollbackTo(RevisionItem selectedRevisionItem)
			throws VersionControlException, AFSException, ParseException {
		VersioningSupport versioning = m_controller.getModel().getVersioning();
		versioning.rollbackTo(selectedRevisionItem);
		// For a relative ID of 3 and an ID "abc", the comment becomes "Rollback to version:3
		// [abc]".
		versioning.setComment("Rollback to version:" + selectedRevisionItem.getRelativeID() + " [" + selectedRevisionItem.getId() +"]");
		versioning.fireVCStatusChanged();
	}

	private List<RevisionItem> retrieveRevisionItems()
			throws VersionControlException {

		VersioningSupport versioning = m_controller.getModel().getVersioning();
		List<RevisionItem> result = versioning.getRevisionItems();
		ArrayList<RevisionItem> shownItems = new ArrayList<>();
		for (RevisionItem item : result) {
			// The entry whose ID equals the model's current version is replaced by a special item
			// without the locked mark; all other entries are kept as they are.
			if (item.getId().equals(m_controller.getModel().getVersioning().getVersion())) {
				shownItems.add(getSpecialHistoryItem(item, false));
			} else {
				shownItems.add(item);
			}
		}

		if (m_controller.isLocked() && !shownItems.isEmpty()) {
			// When locked and the history is not empty, the last entry is replaced by one that may
			// carry the locked mark.
			RevisionItem item = shownItems.get(result.size() - 1);
			// shownItems holds one entry for each element of result, so result.size() - 1 is its
			// last index; the new item is appended before the old one is removed.
			shownItems.add(getSpecialHistoryItem(item, true));
			shownItems.remove(item);
		}

		return shownItems;
	}

	/**
	 * The prefix starts as "[Current] ". An editable controller credits the current user's first
	 * and last name with the controller's last-modified time. Otherwise the author is the last
	 * checked-in user and the time is the item's own; with showLocked, the prefix becomes the
	 * locked marker or empty. A blank item comment falls back to the versioning comment, so an
	 * editable controller with the comment "x" shows "[Current] x".
	 */
	private RevisionItem getSpecialHistoryItem(RevisionItem item, boolean showLocked)
			throws VersionControlException {
					String commentPrefix = "";
					String comment = "";
					String author = "";
					VersioningSupport versioning = m_controller.getModel().getVersioning();
					long revisonTimeStamp = 0;
					commentPrefix = "[Current] ";
					if (m_controller.isEditable()) {
						Muser muser = m_context.getDataAccess().getMuser();
						author = muser.getFirstName() + " " + muser.getLastName();
						revisonTimeStamp = m_controller.getLastModified().getTime();
					} else {
						author = versioning.getLastCheckedInBy();

						if (showLocked) {
							commentPrefix = m_controller.isLocked() ?  "[" + Messages.MSG_COMPONENT_LOCKED + "] " : "";
						}
						revisonTimeStamp = item.getTimestamp();
					}
					comment = commentPrefix + (StringUtil.isBlank(item.getComment()) ? versioning.getComment() : item.getComment());

					return new SpecialRevisionItem(item.getId(), revisonTimeStamp, author, comment, item.getRelativeID());
	}

	/**
	 * The constructor is private, so only the enclosing action creates these items, always through
	 * getSpecialHistoryItem.
	 */
	public static class SpecialRevisionItem
		extends RevisionItem {

		private SpecialRevisionItem(String id, long timestamp, String author, String comment, int relativeID) {
			super(id, timestamp, author, false, comment, relativeID);
		}

	}

}
