/*
 * Builds the right-click menu for one script node and handles its clicks. Which items appear, and
 * which are enabled, depends on the user's script roles, who holds the script's lock, the customer
 * model and whether the manager can paste. Every item uses this object as its listener, and
 * actionPerformed tells them apart by comparing the event source with the stored fields. Fields
 * for items that were never created stay null, so no click can match them. Lock, paste and delete
 * actions share one data-access transaction, while rename, cut, copy, export and the dialog
 * actions run outside it.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.netobjects.MonitorScriptScheduleEmailRequest;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.ScriptsetApproval;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.eclipse.osgi.util.NLS;

/** Context menu for a script node. */
public class ScriptMenu extends JPopupMenu implements ActionListener {
	/** Member var: Script Manager. */
	private ScriptManager m_scriptManager;

	/** Script Wrapper. */
	private ScriptWrapper m_scriptWrapper;

	/** Rename script menu item. */
	private JMenuItem m_rename = null;

	/** Check-in script menu item. */
	private JMenuItem m_checkIn = null;

	/** Check-out script menu item. */
	private JMenuItem m_checkOut = null;

	/** Uncheckout script menu item. */
	private JMenuItem m_uncheckOut = null;

	/** Check override script menu item. */
	private JMenuItem m_checkOverride = null;

	/** Cut script menu item. */
	private JMenuItem m_cut = null;

	/** Copy script menu item. */
	private JMenuItem m_copy = null;

	/** Paste script menu item. */
	private JMenuItem m_paste = null;

	/** Export script menu item. */
	private JMenuItem m_export = null;

	/** Submit script menu item. */
	private JMenuItem m_submit = null;

	/** Approve script menu item. */
	private JMenuItem m_approve = null;

	/** Script details menu item. */
	private JMenuItem m_details = null;

	/** Delete menu item. */
	private JMenuItem m_delete = null;

	/** Properties menu item. */
	private JMenuItem m_properties = null;

	/** Constructor
	 * @param scriptManager The ScriptManager
	 * @param scriptWrapper The ScriptWrapper */
	public ScriptMenu(ScriptManager scriptManager, ScriptWrapper scriptWrapper) {
		super();

		m_scriptManager = scriptManager;
		m_scriptWrapper = scriptWrapper;

		// The user comes from the scriptset's own data access; the three role checks below are
		// made once here and then decide which items are enabled.
		Muser user = m_scriptWrapper.getScriptset().getDataAccess().getMuser();

		// MENU ITEMS
		boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(user);
		boolean isScriptCopyEnabled = SecurityRole.isScriptCopyEnabled(user);
		boolean isScriptDeleteEnabled = SecurityRole.isScriptDeleteEnabled(user);

		m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_SCRIPT, new ImageIcon(UIDefines.IMG_RENAME));
		m_rename.addActionListener(this);
		add(m_rename);

		addSeparator();

		// CHECK-OUT OVERRIDE CHECK
		if (scriptWrapper.isCheckedOutUser()) {
			// Save changes
			m_checkIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES, new ImageIcon(UIDefines.IMG_SCRIPT_CHK_IN));
			// The current user holds the lock, so the lock item becomes "save changes" and needs
			// write permission.
			m_checkIn.addActionListener(this);
			add(m_checkIn);
			m_checkIn.setEnabled(isScriptWriteEnabled);
		} else if (scriptWrapper.isCheckedOutOther()) {
			// Another user holds the lock: the override item is always disabled for non-admins,
			// and for admins it still needs write permission.
			m_checkOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK, new ImageIcon(
					UIDefines.IMG_SCRIPT_CHK_OVR));
			m_checkOverride.addActionListener(this);
			add(m_checkOverride);
			if (!scriptWrapper.userIsAdmin()) {
				m_checkOverride.setEnabled(false);
			} else {
				m_checkOverride.setEnabled(isScriptWriteEnabled);
			}
		} else {
			// Lock & edit
			m_checkOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_SCRIPT, new ImageIcon(
					UIDefines.IMG_SCRIPT_CHK_OUT));
			// Nobody holds the lock, so a lock-and-edit item is offered instead; exactly one of
			// the three lock items exists per menu.
			m_checkOut.addActionListener(this);
			add(m_checkOut);
			m_checkOut.setEnabled(isScriptWriteEnabled);
		}

		addSeparator();

		m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_CUT));
		m_cut.addActionListener(this);
		add(m_cut);
		m_cut.setEnabled(isScriptCopyEnabled);

		m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_COPY));
		m_copy.addActionListener(this);
		add(m_copy);
		m_copy.setEnabled(isScriptCopyEnabled);

		// Paste is live only when this user holds the lock and the manager reports something to
		// paste. Otherwise a disabled item with a different label and icon takes the same slot.
		if (scriptWrapper.isCheckedOutUser() && m_scriptManager.canPaste()) {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_3, new ImageIcon(
					UIDefines.IMG_ELEMENT_PASTE));
			m_paste.setEnabled(isScriptCopyEnabled);
		} else {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
			m_paste.setEnabled(false);
		}

		// The listener is attached after the branch so both paste variants get it; the disabled
		// one simply never fires.
		m_paste.addActionListener(this);
		add(m_paste);

		addSeparator();

		// EXPORT
		m_export = new JMenuItem(Messages.MSG_COMPONENT_EXPORT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_EXPORT));
		m_export.addActionListener(this);
		add(m_export);

		// Submit, approve and details exist only under the DA customer model and for non-macro
		// scriptsets. In every other case m_submit, m_approve and m_details stay null.
		if (StaticCustomerModel.isDA() && !ResourceUtil.isMacro(scriptWrapper.getScriptset())) {
			if (StaticCustomerModel.isRoleScripter() || StaticCustomerModel.isRoleAccountAdmin()
					|| StaticCustomerModel.isRoleSupportUser()) {
				// Submit is hidden while this user holds the lock, so unsaved edits are not
				// submitted.
				if (!scriptWrapper.isCheckedOutUser()) {
					// SUBMIT
					m_submit = new JMenuItem(Messages.MSG_COMPONENT_SUBMIT_SCRIPT, new ImageIcon(
							UIDefines.IMG_SCRIPT_SUBMIT));
					m_submit.addActionListener(this);
					add(m_submit);
				}
			}

			// Only support users may approve, and likewise not while they hold the lock
			// themselves.
			if (StaticCustomerModel.isRoleSupportUser() && !scriptWrapper.isCheckedOutUser()) {
				m_approve = new JMenuItem(Messages.MSG_COMPONENT_APPROVE_SCRIPT, new ImageIcon(
						UIDefines.IMG_SCRIPT_APPROVE));
				m_approve.addActionListener(this);
				add(m_approve);
			}

			if (StaticCustomerModel.isRoleAccountAdmin() || StaticCustomerModel.isRoleSupportUser()) {
				m_details = new JMenuItem(Messages.MSG_COMPONENT_SCRIPT_DETAILS, new ImageIcon(
						UIDefines.IMG_SCRIPT_DETAILS));
				m_details.addActionListener(this);
				add(m_details);
			}

			// Both branches add a separator, so export is always set apart from the items that
			// follow.
			addSeparator();
		} else {
			addSeparator();
		}

		// Discard only makes sense for the user's own lock, so it appears with its own trailing
		// separator only in that case.
		if (scriptWrapper.isCheckedOutUser()) {
			// Discard changes
			m_uncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES, new ImageIcon(
					UIDefines.IMG_SCRIPT_CHK_UNDO));
			m_uncheckOut.addActionListener(this);
			add(m_uncheckOut);
			addSeparator();
		}

		m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_SCRIPT, new ImageIcon(
				UIDefines.IMG_SCRIPT_DELETE));
		m_delete.addActionListener(this);
		add(m_delete);
		m_delete.setEnabled(isScriptDeleteEnabled);

		addSeparator();

		m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_3, new ImageIcon(
				UIDefines.IMG_SCRIPT_PROPS));
		m_properties.addActionListener(this);
		add(m_properties);

		// Script is locked by another user: disable modifying actions
		if (scriptWrapper.isCheckedOutOther()) {
			// Runs last so it overrides the role-based enabled states set above; copy and export
			// stay usable on a script locked by someone else.
			m_cut.setEnabled(false);
			m_delete.setEnabled(false);
			m_rename.setEnabled(false);
			m_properties.setEnabled(false);
		}
	}

	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		// While the common control reports a busy thread, every click is dropped without any
		// message.
		if (m_scriptWrapper.getScriptPanel().getCommonModel().getCommonControl().getThreadBusy()) {
			return;
		}

		if (source.equals(m_rename)) {
			m_scriptWrapper.renameInTree();
		} else if (source.equals(m_cut)) {
			// Collect selected script objects
			Object[] cutItems = m_scriptManager.getSelectedObjects().values();

			// Show a dependency warning for each selected script
			for (int i = 0; i < cutItems.length; i++) {

				// Cut acts on the whole selection, not just this node. Only script entries get a
				// dependency warning, but cutSelectedObjects still cuts every selected object.
				if (cutItems[i] instanceof ScriptWrapper) {
					ScriptWrapper scriptWrapper = (ScriptWrapper) cutItems[i];
					ScriptUtils.showScriptDependencyWarning(scriptWrapper.getScriptset(), false);
				}
			}
			m_scriptManager.cutSelectedObjects();
		} else if (source.equals(m_copy)) {
			m_scriptManager.copySelectedObjects();
		} else if (source.equals(m_export)) {
			m_scriptWrapper.exportScript();
		} else if (source.equals(m_submit)) {
			// Only the first approval record on the latest script is checked. If it points at the
			// latest version, the edit page opens. If it points at another version, nothing
			// happens. If there are no records, the submission form opens instead.
			ScriptsetApproval[] check = m_scriptWrapper.getScriptset().getLatestScript().getScriptsetApprovals();
			if (check.length > 0) {
				if (check[0].getScriptID() == m_scriptWrapper.getScriptset().getLatestScriptWID()) {
					PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(),
							m_scriptWrapper.getScriptset(), Messages.MSG_COMPONENT_SCRIPT_APPROVAL_REQUEST_FORM, null,
							m_scriptWrapper.getEditPage());
					props.centerInParent();
					props.setVisible(true);
					// Runs once setVisible returns, refreshing the wrapper's latest-script data.
					m_scriptWrapper.updateLatestScript();
				}
			} else {

				PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(),
						m_scriptWrapper.getScriptset(), Messages.MSG_COMPONENT_SCRIPT_APPROVAL_REQUEST_FORM_2, null,
						m_scriptWrapper.getSubmitPage());
				props.centerInParent();
				props.setVisible(true);
				m_scriptWrapper.updateLatestScript();
			}

		} else if (source.equals(m_approve)) {
			Script ss = m_scriptWrapper.getScriptset().getLatestScript();
			// An already approved latest version gets an error dialog instead of a second
			// approval.
			if (!isApproved(ss)) {
				int ret = JOptionPane
						.showConfirmDialog(
								m_scriptManager.getMainFrame(),
								Messages.MSG_COMPONENT_SELECTING_YES_WILL_APPROVE_THE_SCRIPT_FOR_SCHEDULING_DO_YOU_WANT_TO_PROCEED,
								Messages.MSG_COMPONENT_APPROVE_SCRIPT_2, JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);

				if (ret == JOptionPane.YES_OPTION) {
					// Every approval record in the project whose script ID equals the latest
					// version's ID is marked, so duplicate records for that version are all
					// approved together.
					ScriptsetApproval[] ssa = m_scriptWrapper.getScriptset().getProject().allScriptsetApproval();
					for (ScriptsetApproval sseta : ssa) {
						if (sseta.getScriptID() == m_scriptWrapper.getScriptset().getLatestScriptWID()) {
							sseta.setIsApproved(true);
						}
					}
					// Committed before the notification is built; if commit throws, the exception
					// leaves this method and no email request is sent.
					m_scriptWrapper.getDataAccess().commit();
					MonitorScriptScheduleEmailRequest request = new MonitorScriptScheduleEmailRequest();
					Muser user = m_scriptManager.getDataAccess().getMuser();
					request.setScriptName(m_scriptWrapper.getScriptset().getName());
					request.setSuperUserName(user.getFirstName());
					// The request carries the script name and the approving user's first name and
					// is sent over the main frame's data network.
					request.send(m_scriptManager.getMainFrame().getDataAccess().getDataNetwork());
				}
				// Refreshes whether the user answered yes or no.
				m_scriptWrapper.updateLatestScript();
			} else {
				JOptionPane.showMessageDialog(m_scriptManager.getMainFrame(),
						Messages.MSG_COMPONENT_THE_SCRIPT_IS_ALREADY_APPROVED, Messages.MSG_COMPONENT_APPROVE, JOptionPane.ERROR_MESSAGE);
			}
		} else if (source.equals(m_details)) {
			PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(),
					m_scriptWrapper.getScriptset(), Messages.MSG_COMPONENT_SCRIPT_DETAILS_2, null,
					m_scriptWrapper.getDetailPage());
			props.centerInParent();
			props.setVisible(true);
			m_scriptWrapper.updateLatestScript();

		} else if (source.equals(m_properties)) {
			PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(),
					m_scriptWrapper.getScriptset(), Messages.MSG_COMPONENT_SCRIPT_PROPERTIES_4, null,
					m_scriptWrapper.getPropertyPages());
			props.centerInParent();
			props.setVisible(true);
			m_scriptWrapper.updateLatestScript();

		} else {
			// Every action below shares one transaction: begun unnamed, named just before the
			// change, committed at the end, rolled back on any exception.
			DataAccess dataAccess = m_scriptManager.getDataAccess();
			try {
				dataAccess.beginTransaction(null);

				if (source.equals(m_checkOut)) {
					if (StaticCustomerModel.isDA()) {
						// isApproved returns a primitive that is boxed here and unboxed in the
						// test below. An approved latest version needs confirmation, because
						// checking it out means it must be approved again.
						Boolean approvedVersion = isApproved(m_scriptWrapper.m_scriptset.getLatestScript());
						if (approvedVersion) {
							int ret = JOptionPane
									.showConfirmDialog(
											m_scriptWrapper.getScriptPanel().getMainFrame(),
											Messages.MSG_COMPONENT_YOU_ARE_CHECKING_OUT_AN_APPROVED_SCRIPT_THIS_SCRIPT_WILL_NEED_TO_BE_APPROVED_AGAIN_IF_YOU_3,
											Messages.MSG_COMPONENT_CHECK_OUT_5, JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE);

							// Answering no leaves the script unchanged, but the empty transaction
							// is still committed below.
							if (ret == JOptionPane.YES_OPTION) {

								dataAccess.setCurrentTransactionName("Checkout Script");
								m_scriptWrapper.checkoutScript();
							}
						} else {
							dataAccess.setCurrentTransactionName("Checkout Script");
							m_scriptWrapper.checkoutScript();

						}

					} else {
						dataAccess.setCurrentTransactionName("Checkout Script");
						m_scriptWrapper.checkoutScript();
					}
				} else if (source.equals(m_checkIn)) {
					dataAccess.setCurrentTransactionName("Checkin Script");
					m_scriptWrapper.checkinScript();
				} else if (source.equals(m_uncheckOut)) {
					int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(),
							Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_7,
							Messages.MSG_COMPONENT_DISCARD_CHANGES_13, JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);

					if (ret == JOptionPane.YES_OPTION) {
						dataAccess.setCurrentTransactionName("Un-checkout Script");
						m_scriptWrapper.uncheckoutScript();
					}
				} else if (source.equals(m_checkOverride)) {
					// Override releases the other user's lock through the same uncheckoutScript
					// call as discard, but without any confirmation.
					dataAccess.setCurrentTransactionName("Override Script Checkout");
					m_scriptWrapper.uncheckoutScript();
				} else if (source.equals(m_paste)) {
					// Select this object first so the paste targets it
					dataAccess.setCurrentTransactionName("Paste Script/Folder");
					// This node is selected first so the paste goes into this script, not into
					// whatever was selected before.
					m_scriptWrapper.selectObject();
					m_scriptManager.pasteObjects();
				} else if (source.equals(m_delete)) {
					boolean handleDelete;

					/* Check all test suites to see if the script is linked, not just
					the object chain about to be deleted. */
					Collection<Scriptset> testsuiteScriptsets = ScriptUtils.getTestsuiteScriptsets(m_scriptWrapper
							.getScriptset());

					// With linked test suites, each suite name is appended after the bound
					// message, followed by CRLF. Null suites and null names are skipped. For
					// example, suites A and B give the message then "A\r\nB\r\n".
					if (testsuiteScriptsets.size() > 0) {
						String message1 = NLS
								.bind(
										Messages.MSG_COMPONENT_DELETE_THE_SCRIPT_0RNTHE_FOLLOWING_TEST_SUITES_USE_THIS_SCRIPT_AND_MAY_NEED_TO_BE_U,
										new String[] { m_scriptWrapper.getScriptset().getName() });

						StringBuilder strbufMessage = new StringBuilder(message1);

						for (Scriptset scriptset : testsuiteScriptsets) {
							if (scriptset != null && scriptset.toString() != null) {
								String testSuiteName = scriptset.toString();
								strbufMessage.append(testSuiteName);
								strbufMessage.append("\r\n");
							}
						}

						handleDelete = m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(
								strbufMessage.toString());

					} else {
						String message2 = NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_SCRIPT_0_2, m_scriptWrapper
								.getScriptset().getName());

						handleDelete = m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(message2);
					}

					// Deletes only if the dialog returns true; otherwise the empty transaction is
					// just committed.
					if (handleDelete) {
						dataAccess.setCurrentTransactionName("Delete Script");
						m_scriptWrapper.deleteScript();
					}
				}
				// Reached by every branch, including declined confirmations and clicks from no
				// known item.
				dataAccess.commit();

			} catch (Exception ex) {
				Log.error("ScriptMenu, Error: ", ex);
				// Any exception, whether from the dialogs, the wrapper or commit itself, is logged
				// and undone as a whole.
				dataAccess.rollback();
			}
		}
	}

	/** Returns whether the given script version is approved.
	 * @param s The Script
	 * @return boolean */
	public boolean isApproved(Script s) {
		// Returns the flag of the first record whose script ID equals the script's own ID. Records
		// for other versions are ignored, and if none match, or the array is empty, the result is
		// false. For example, records for IDs 5 then 7 on script 7 give the flag of the second
		// record.
		ScriptsetApproval[] ssa = s.getScriptsetApprovals();
		for (ScriptsetApproval sseta : ssa) {

			if (sseta.getScriptID() == s.getID()) {
				return sseta.getIsApproved();

			}
		}
		return false;
	}
}
