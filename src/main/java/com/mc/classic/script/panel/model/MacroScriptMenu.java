/*
 * Builds the right-click popup for a single macro script node and carries out its menu items. The
 * constructor picks the lock items from the wrapper's checkout state (held by this user, by
 * another user, or by nobody). It enables items from the current user's script write, copy and
 * delete roles. actionPerformed ignores clicks while the common control reports a busy thread.
 * Copy, export and properties run outside any transaction; every other item runs inside one
 * DataAccess transaction that is committed and then announced as a resource update, or rolled back
 * if an exception escapes.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.util.ResourceGUIUtil;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptsetApproval;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The menu registers itself as the listener of every item it creates, so actionPerformed tells
 * items apart by comparing the event source with these fields.
 */
public class MacroScriptMenu extends JPopupMenu implements ActionListener {
   private ScriptManager m_scriptManager;
   private ScriptWrapper m_scriptWrapper;

   /**
    * Items not built for the current checkout state stay null, and the source.equals checks in
    * actionPerformed then simply never match them.
    */
   private JMenuItem m_checkIn = null;
   private JMenuItem m_checkOut = null;
   private JMenuItem m_uncheckOut = null;
   private JMenuItem m_checkOverride = null;
   private JMenuItem m_copy = null;
   private JMenuItem m_paste = null;
   private JMenuItem m_export = null;
   private JMenuItem m_delete = null;
   private JMenuItem m_properties = null;


   public MacroScriptMenu(ScriptManager scriptManager, ScriptWrapper scriptWrapper) {
      super();
      m_scriptManager = scriptManager;
      m_scriptWrapper = scriptWrapper;
      // Role checks use the user from the script set's own DataAccess, while the transaction in
      // actionPerformed uses the manager's DataAccess.
      Muser user = m_scriptWrapper.getScriptset().getDataAccess().getMuser();
      boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(user);
      boolean isScriptCopyEnabled =  SecurityRole.isScriptCopyEnabled(user);
      boolean isScriptDeleteEnabled =  SecurityRole.isScriptDeleteEnabled(user);

      // Check/Checkout Options
      if (scriptWrapper.isCheckedOutUser() == true) {
         m_checkIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES, new ImageIcon(UIDefines.IMG_SCRIPT_CHK_IN));
         m_checkIn.addActionListener(this);
         add(m_checkIn);
         m_checkIn.setEnabled(isScriptWriteEnabled);
      } else if (scriptWrapper.isCheckedOutOther() == true) {
         m_checkOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK, new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OVR));
         m_checkOverride.addActionListener(this);
         add(m_checkOverride);
         // Overriding another user's lock needs both the admin flag and script write permission;
         // for a non-admin the item is always disabled.
         if (scriptWrapper.userIsAdmin() == false) {
            m_checkOverride.setEnabled(false);
         } else {
            m_checkOverride.setEnabled(isScriptWriteEnabled);
         }
      } else {
         m_checkOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OUT));
         m_checkOut.addActionListener(this);
         add(m_checkOut);
         m_checkOut.setEnabled(isScriptWriteEnabled);
      }
      addSeparator();

      m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_COPY));
      m_copy.addActionListener(this);
      add(m_copy);
      m_copy.setEnabled(isScriptCopyEnabled);

      // Paste is enabled only for a script the current user has checked out and only when the
      // manager reports something to paste; otherwise a disabled generic paste item takes its
      // place.
      if ((scriptWrapper.isCheckedOutUser() == true) && (scriptManager.canPaste() == true)) {
         m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_3, new ImageIcon(UIDefines.IMG_ELEMENT_PASTE));
         m_paste.setEnabled(isScriptCopyEnabled);
      } else {
         m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
         m_paste.setEnabled(false);
      }
      m_paste.addActionListener(this);
      add(m_paste);
      addSeparator();

      // Export Script
      m_export = new JMenuItem(Messages.MSG_COMPONENT_EXPORT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_EXPORT));
      m_export.addActionListener(this);
      add(m_export);
      addSeparator();

      // Uncheckout
      if (scriptWrapper.isCheckedOutUser() == true) {
         m_uncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES, new ImageIcon(UIDefines.IMG_SCRIPT_CHK_UNDO));
         m_uncheckOut.addActionListener(this);
         add(m_uncheckOut);
         addSeparator();
      }

      // Script Delete
      m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_RESOURCE_INSTANCE, new ImageIcon(UIDefines.IMG_SCRIPT_DELETE));
      m_delete.addActionListener(this);
      add(m_delete);
      m_delete.setEnabled(isScriptDeleteEnabled);
      addSeparator();

      // This runs after setEnabled above, so a script locked by another user cannot be deleted
      // even when the delete role allows it.
      if (scriptWrapper.isCheckedOutOther() == true)
         m_delete.setEnabled(false);

      // Script Properties
      m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_3, new ImageIcon(UIDefines.IMG_SCRIPT_PROPS));
      m_properties.addActionListener(this);
      add(m_properties);

      // Properties are disabled in the same way while another user holds the lock.
      if (scriptWrapper.isCheckedOutOther() == true)
         m_properties.setEnabled(false);
   }

   public void actionPerformed(ActionEvent evt) {
      Object source = evt.getSource();

      // The resource instance is fetched once up front; the delete branch and the resource-updated
      // event after commit both use this same object.
      ResourceInstance resourceInstance = m_scriptWrapper.getScriptset().getResourceInstance();

      // Every click, including copy and export, is dropped while the common control reports a busy
      // thread.
      if (m_scriptWrapper.getScriptPanel().getCommonModel().getCommonControl().getThreadBusy())
         return;

      if (source.equals(m_copy)) {
         m_scriptManager.copySelectedObjects();
      } else if (source.equals(m_export)) {
         m_scriptWrapper.exportScript();
      } else if (source.equals(m_properties)) {
         // The properties dialog edits the whole script set, and updateLatestScript runs only
         // after setVisible(true) returns.
         PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(), m_scriptWrapper.getScriptset(),
               Messages.MSG_COMPONENT_SCRIPT_PROPERTIES_3, null, m_scriptWrapper.getPropertyPages());
         props.centerInParent();
         props.setVisible(true);
         m_scriptWrapper.updateLatestScript();
      } else {
         DataAccess dataAccess = m_scriptManager.getDataAccess();
         try {
            // One transaction covers all remaining items, and each branch names it before doing
            // its work.
            dataAccess.beginTransaction(null);
            if (source.equals(m_checkOut)) {
               String currentTransactionName = null;
               
               // In the DA customer model, checking out an approved latest script first asks for
               // confirmation; any answer but Yes skips checkoutScript, yet the transaction is
               // still committed below.
               if(StaticCustomerModel.isDA()) {
                 Boolean approvedVersion = isApproved(m_scriptWrapper.m_scriptset.getLatestScript());
                 if(approvedVersion) {
                   int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(),
                       Messages.MSG_COMPONENT_YOU_ARE_CHECKING_OUT_AN_APPROVED_SCRIPT_THIS_SCRIPT_WILL_NEED_TO_BE_APPROVED_AGAIN_IF_YOU_2, 
                       Messages.MSG_COMPONENT_CHECK_OUT_3,
                       JOptionPane.YES_NO_OPTION,
                       JOptionPane.QUESTION_MESSAGE
                       );
                   if(ret == JOptionPane.YES_OPTION) {
                     currentTransactionName = Messages.MSG_COMPONENT_CHECKOUT_SCRIPT;
                     dataAccess.setCurrentTransactionName(currentTransactionName);
                     m_scriptWrapper.checkoutScript();
                   }
                 }else { 
                   currentTransactionName = Messages.MSG_COMPONENT_CHECKOUT_SCRIPT_2;
                   dataAccess.setCurrentTransactionName(currentTransactionName);
                   m_scriptWrapper.checkoutScript();
                 }
               } else {
                 currentTransactionName = Messages.MSG_COMPONENT_CHECKOUT_SCRIPT_3;
                 dataAccess.setCurrentTransactionName(currentTransactionName);
                 m_scriptWrapper.checkoutScript();
               }
            } else if (source.equals(m_checkIn)) {
               dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_CHECKIN_SCRIPT_4);
               m_scriptWrapper.checkinScript();
            } else if (source.equals(m_uncheckOut)) {
               // Discarding changes goes ahead only on an explicit Yes; otherwise the transaction
               // is committed with no checkout change.
               int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(),
                     Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_6,
                     Messages.MSG_COMPONENT_DISCARD_CHANGES_12,
                     JOptionPane.YES_NO_OPTION,
                     JOptionPane.QUESTION_MESSAGE);
               if (ret == JOptionPane.YES_OPTION) {
                  dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_UNCHECKOUT_SCRIPT);
                  m_scriptWrapper.uncheckoutScript();
               }
            } else if (source.equals(m_checkOverride)) {
               // Overriding another user's lock uses the same uncheckoutScript call as discarding,
               // under a different transaction name and with no confirmation prompt.
               dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_OVERRIDE_SCRIPT_CHECKOUT);
               m_scriptWrapper.uncheckoutScript();
            } else if (source.equals(m_paste)) {
               dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_PASTE_SCRIPTFOLDER);
               // Selecting this script first makes it the target that the manager's pasteObjects
               // pastes into.
               m_scriptWrapper.selectObject();
               m_scriptManager.pasteObjects();
            } else if (source.equals(m_delete)) {
               dataAccess.setCurrentTransactionName(Messages.MSG_COMPONENT_DELETE_MACRO_SCRIPT);

               Script currentScript = m_scriptWrapper.getScript();

               // If either object is missing, an error is shown and nothing is deleted, but the
               // flow still goes on to the commit below.
               if (resourceInstance == null || currentScript == null) {
                  ObjectMother.getInstance().getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_COULD_NOT_FIND_RESOURCE_INSTANCE_OR_SCRIPT_TO_DELETE);
               } else {
                  if (!ObjectMother.getInstance().getMainFrame().getDialogCommon().deleteMessage(Messages.MSG_COMPONENT_DELETE_RESOURCE_INSTANCE_4)) {
                     // Answering No rolls back the transaction begun above before returning.
                     dataAccess.rollback();
                     return;
                  }

                  int resCategoryID = resourceInstance.getResourceBundle().getResourceCategoryID();

                  // Deletion order: each device of the script is removed from the tree under the
                  // bundle's category, then the instance's device-type records, then the instance
                  // itself.
                  ScriptDevice[] scriptDevices = currentScript.getScriptDevices();
                  for (ScriptDevice scriptDevice : scriptDevices) {
                     ResourceGUIUtil.deleteDeviceFromTree(scriptDevice.getDevice(), resourceInstance, resCategoryID);
                  }
                  ResourceInstanceDeviceType[] devTypes = resourceInstance.getResourceInstanceDeviceTypes();
                  for (ResourceInstanceDeviceType devType : devTypes) {
                     devType.delete();
                  }

                  //now delete the resource instance
                  resourceInstance.delete();
               }
            }
            // Every branch that reaches this point is committed and then reported to the resource
            // editor, including one where a prompt was declined.
            dataAccess.commit();
            ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(resourceInstance.getResourceBundle());
         } catch (Exception ex) {
            // Any exception from a branch, the commit or the notification is logged, and the whole
            // transaction is undone.
            Log.error("ScriptMenu, Error: ", ex);
            dataAccess.rollback();
         }      
      }
   }
   
   /**
    * Checks to see if a script is approved
    * @param script A DA script
    * @return true, if it is approved. 
    */
   public boolean isApproved(Script script) {
     // Only the approval whose script ID equals this script's ID counts; the first such match
     // decides the result.
     ScriptsetApproval[] approvals = script.getScriptsetApprovals();
     for(ScriptsetApproval approval: approvals) {
       if(approval.getScriptID() == script.getID()) {
         return approval.getIsApproved();
       }
     }
     
     // No approvals at all, or none for this script, counts as not approved.
     return false;
   }
}
