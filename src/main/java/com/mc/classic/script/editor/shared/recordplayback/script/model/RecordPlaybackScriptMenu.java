/*
 * Builds the right-click menu for one record/playback script in the tree and carries out the
 * chosen command. The constructor decides which items exist and which are enabled from the
 * script's lock state (checked out by this user, by another user, or by no one) and from the
 * current user's write, copy and delete roles. actionPerformed does nothing while the shared
 * control reports a busy thread. It runs rename, cut, copy, export and properties directly, and
 * wraps lock, paste and delete commands in one data-access transaction that is committed on
 * success and rolled back on any exception. isApproved decides whether an extra confirmation is
 * shown before checking an approved script in or out.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.common.util.product.StaticCustomerModel;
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

public class RecordPlaybackScriptMenu extends JPopupMenu implements ActionListener {

    /**
     * Source of clipboard operations, paste, the main frame and data access for every command.
     */
    private ScriptManager m_scriptManager = null;
    /**
     * The script the menu was opened on; every command acts on it.
     */
    private ScriptWrapper m_scriptWrapper = null;
    /**
     * Items are matched against the event source with equals; the lock and discard items stay null
     * when the script's state keeps them off the menu, and equals with a null argument is false,
     * so they never match.
     */
    private JMenuItem m_rename = null;
    private JMenuItem m_checkIn = null;
    private JMenuItem m_checkOut = null;
    private JMenuItem m_uncheckOut = null;
    private JMenuItem m_checkOverride = null;
    private JMenuItem m_cut = null;
    private JMenuItem m_copy = null;
    private JMenuItem m_paste = null;
    private JMenuItem m_export = null;
    private JMenuItem m_delete = null;
    private JMenuItem m_properties = null;

    public RecordPlaybackScriptMenu(ScriptManager scriptManager, ScriptWrapper scriptWrapper) {
        super();
        m_scriptManager = scriptManager;
        m_scriptWrapper = scriptWrapper;
        // Roles are read once from the user attached to the script's data access, so enabling
        // reflects the user at the moment the menu is built.
        Muser user = m_scriptWrapper.getScriptset().getDataAccess().getMuser();
        boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(user);
        boolean isScriptCopyEnabled = SecurityRole.isScriptCopyEnabled(user);
        boolean isScriptDeleteEnabled = SecurityRole.isScriptDeleteEnabled(user);

        m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_SCRIPT,new ImageIcon(UIDefines.IMG_RENAME));
        m_rename.addActionListener(this);
        add(m_rename);
        addSeparator();

        // Exactly one lock item is added: save changes when this user holds the checkout, override
        // lock when another user does, lock-and-edit otherwise.
        if (scriptWrapper.isCheckedOutUser() == true) {
            m_checkIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES,new ImageIcon(UIDefines.IMG_SCRIPT_CHK_IN));
            m_checkIn.addActionListener(this);
            add(m_checkIn);
            m_checkIn.setEnabled(isScriptWriteEnabled);
        }
        else if (scriptWrapper.isCheckedOutOther() == true) {
            m_checkOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK,new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OVR));
            m_checkOverride.addActionListener(this);
            add(m_checkOverride);

            // Override stays disabled for non-admins whatever their write role; an admin also
            // needs write rights.
            if (!scriptWrapper.userIsAdmin()) {
                m_checkOverride.setEnabled(false);
            }
            else {
                m_checkOverride.setEnabled(isScriptWriteEnabled);
            }
        }
        else {
            m_checkOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_SCRIPT,new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OUT));
            m_checkOut.addActionListener(this);
            add(m_checkOut);
            m_checkOut.setEnabled(isScriptWriteEnabled);
        }
        addSeparator();

        m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_SCRIPT,new ImageIcon(UIDefines.IMG_SCRIPT_CUT));
        m_cut.addActionListener(this);
        add(m_cut);
        m_cut.setEnabled(isScriptCopyEnabled);

        // Copy is tied to no role and is never disabled, even when another user holds the lock.
        m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_SCRIPT,new ImageIcon(UIDefines.IMG_SCRIPT_COPY));
        m_copy.addActionListener(this);
        add(m_copy);

        // Paste is enabled only when this user has the script checked out, the manager accepts the
        // clipboard and the user has copy rights; otherwise an item with a different label and
        // icon is added, always disabled.
        if (scriptWrapper.isCheckedOutUser() && m_scriptManager.canPaste()) {
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_3,new ImageIcon(UIDefines.IMG_ELEMENT_PASTE));
            m_paste.setEnabled(isScriptCopyEnabled);
        }
        else {
            m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2,new ImageIcon(UIDefines.IMG_PASTE));
            m_paste.setEnabled(false);
        }
        m_paste.addActionListener(this);
        add(m_paste);
        addSeparator();

        m_export = new JMenuItem(Messages.MSG_COMPONENT_EXPORT_SCRIPT,new ImageIcon(UIDefines.IMG_SCRIPT_EXPORT));
        m_export.addActionListener(this);
        add(m_export);
        addSeparator();

        // Discard changes is offered only to the user holding the checkout.
        if (scriptWrapper.isCheckedOutUser()) {
            m_uncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES,new ImageIcon(UIDefines.IMG_SCRIPT_CHK_UNDO));
            m_uncheckOut.addActionListener(this);
            add(m_uncheckOut);
            addSeparator();
        }

        m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_SCRIPT,new ImageIcon(UIDefines.IMG_SCRIPT_DELETE));
        m_delete.addActionListener(this);
        add(m_delete);
        m_delete.setEnabled(isScriptDeleteEnabled);
        addSeparator();

        m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_3,new ImageIcon(UIDefines.IMG_SCRIPT_PROPS));
        m_properties.addActionListener(this);
        add(m_properties);

        // When another user holds the lock, these items are disabled after the role checks above,
        // overriding whatever those set; copy and export keep their state.
        if (scriptWrapper.isCheckedOutOther()) {
            m_cut.setEnabled(false);
            m_delete.setEnabled(false);
            m_rename.setEnabled(false);
            m_properties.setEnabled(false);
        }
    }


    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // While the busy flag is set, every item is a silent no-op.
        if (m_scriptWrapper.getScriptPanel().getCommonModel().getCommonControl().getThreadBusy() == true) {
            return;
        }

        if (source.equals(m_rename)) {
            m_scriptWrapper.renameInTree();
        }
        else if (source.equals(m_cut)) {
            m_scriptManager.cutSelectedObjects();
        }
        else if (source.equals(m_copy)) {
            m_scriptManager.copySelectedObjects();
        }
        else if (source.equals(m_export)) {
            m_scriptWrapper.exportScript();
        }
        else if (source.equals(m_properties)) {
            // The dialog edits the scriptset with the wrapper's property pages; the wrapper's
            // latest script is refreshed once setVisible returns.
            PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(),m_scriptWrapper.getScriptset(),Messages.MSG_COMPONENT_SCRIPT_PROPERTIES_2,null,m_scriptWrapper.getPropertyPages());
            props.centerInParent();
            props.setVisible(true);
            m_scriptWrapper.updateLatestScript();
        }
        else {
            // Other multiple ops
            DataAccess dataAccess = m_scriptManager.getDataAccess();

            try {
                // The transaction opens before any dialog, so a declined confirmation still
                // reaches commit with nothing changed, as does a click on an item not handled
                // below.
                dataAccess.beginTransaction(null);

                if (source.equals(m_checkOut)) {
                    // Under the DA customer model, an approved latest version needs a yes before
                    // checkout; an unapproved version, or any other model, checks out at once.
                    if (StaticCustomerModel.isDA()) {
                        // isApproved returns a primitive, so this Boolean is never null when it is
                        // unboxed below.
                        Boolean approvedVersion = isApproved(m_scriptWrapper.getScriptset().getLatestScript());
                        if (approvedVersion) {
                            int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(), Messages.MSG_COMPONENT_YOU_ARE_CHECKING_OUT_AN_APPROVED_SCRIPT_THIS_SCRIPT_WILL_NEED_TO_BE_APPROVED_AGAIN_IF_YOU, Messages.MSG_COMPONENT_CHECK_OUT, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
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
                }
                else if (source.equals(m_checkIn)) {
                    // DA check-in also asks first when the latest version is approved, and it
                    // passes whether the user has the support role; other models use the plain
                    // check-in.
                    if (StaticCustomerModel.isDA()) {
                        Boolean approvedVersion = isApproved(m_scriptWrapper.getScriptset().getLatestScript());
                        if (approvedVersion) {
                            int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(), Messages.MSG_COMPONENT_YOU_ARE_CHECKING_IN_AN_APPROVED_SCRIPT_THIS_SCRIPT_WILL_NEED_TO_BE_APPROVED_AGAIN_IF_YOU_, Messages.MSG_COMPONENT_CHECK_OUT_2, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                            if (ret == JOptionPane.YES_OPTION) {
                                dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_CHECKIN_SCRIPT);
                                m_scriptWrapper.checkinScriptDA(StaticCustomerModel.isRoleSupportUser());
                            }
                        } else {
                            dataAccess.setCurrentTransactionName("Checkin Script");
                            m_scriptWrapper.checkinScriptDA(StaticCustomerModel.isRoleSupportUser());
                        }
                    }
                    else {
                        dataAccess.setCurrentTransactionName("Checkin Script");
                        m_scriptWrapper.checkinScript();
                    }
                }
                else if (source.equals(m_uncheckOut)) {
                    // Discarding changes always asks first; override does not ask and calls the
                    // same uncheckoutScript.
                    int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(),Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_5,Messages.MSG_COMPONENT_DISCARD_CHANGES_11,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
                    if (ret == JOptionPane.YES_OPTION) {
                        dataAccess.setCurrentTransactionName("Un-checkout Script");
                        m_scriptWrapper.uncheckoutScript();
                    }
                }
                else if (source.equals(m_checkOverride)) {
                    dataAccess.setCurrentTransactionName("Override Script Checkout");
                    m_scriptWrapper.uncheckoutScript();
                }
                else if (source.equals(m_paste)) {
                    dataAccess.setCurrentTransactionName("Paste Script/Folder");
                    // The script is made the current selection before pasteObjects runs.
                    m_scriptWrapper.selectObject();
                    m_scriptManager.pasteObjects();

                }
                else if (source.equals(m_delete)) {

                    // Test suites that use this script are named in the confirmation. For example,
                    // a script used by two suites gets the bound message followed by both suite
                    // names, each ending in the RN message; null entries and entries whose
                    // toString is null are skipped.
                    Collection<Scriptset> testsuiteScriptsets = ScriptUtils.getTestsuiteScriptsets(m_scriptWrapper.getScriptset());
                    boolean handleDelete;
                    if (testsuiteScriptsets.size() > 0) {
                        String message = NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_SCRIPT_1RNTHE_FOLLOWING_TEST_SUITES_USE_THIS_SCRIPT_AND_MAY_NEED_TO_BE_U, new String[]{m_scriptWrapper.getScriptset().getName()});
                        StringBuilder strbufMessage = new StringBuilder(message);

                        for (Scriptset scriptset : testsuiteScriptsets) {
                            if (scriptset != null && scriptset.toString() != null) {
                                String testSuiteName = scriptset.toString();
                                strbufMessage.append(testSuiteName);
                                strbufMessage.append(Messages.MSG_COMPONENT_RN);
                            }
                        }
                        handleDelete = m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(strbufMessage.toString());
                    } else {
                        String message = NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_SCRIPT_0, m_scriptWrapper.getScriptset().getName());
                        handleDelete = m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(message);
                    }

                    // The script is deleted only when the confirmation returns true.
                    if (handleDelete) {
                        dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_DELETE_SCRIPT_2);
                        m_scriptWrapper.deleteScript();
                    }
                }

                dataAccess.commit();
            }
            catch (Exception ex) {
                Log.error("ScriptMenu, Error: " + ex);
                ex.printStackTrace();
                dataAccess.rollback();
            }
        }

    }

    /**
     * Scans the approvals of s for the row whose script ID equals the ID of s and returns its
     * flag; the first match wins, and no match or an empty array gives false. For example, with
     * approvals for IDs 7 and 9 and s having ID 9, the result is the second row's flag.
     */
    public boolean isApproved(Script s){
        ScriptsetApproval[] ssa = s.getScriptsetApprovals();
        for (ScriptsetApproval sseta : ssa) {
            if (sseta.getScriptID() == s.getID()) {
                return sseta.getIsApproved();
            }
        }
        return false;// No approval found for this script version
    }


}
