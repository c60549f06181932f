/*
 * Builds and handles the right-click popup menu for a device row under a resource: edit the
 * resource, remove the device from the resource instance, and, for macro resources only, check the
 * scriptset out, check it in, discard a checkout or override another script's checkout. The
 * constructor reads the scriptset from the model and calls init, which picks the lock-related
 * items from the scriptset's checkout state and the user's roles at the moment the menu is built.
 * actionPerformed then tells the items apart by source and wraps each database change in a
 * DataAccess transaction, committing on success and rolling back on any exception.
 */
package com.mc.classic.script.editor.dos.component.resource.menu;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceDeviceModel;
import com.mc.classic.script.editor.dos.component.resource.table.device.ResDeviceTableModel;
import com.mc.classic.script.editor.dos.component.resource.table.device.ResDeviceTablePanel;
import com.mc.classic.script.editor.dos.model.resources.MacroResource;
import com.mc.classic.script.editor.dos.util.ResourceGUIUtil;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ResourceDeviceMenu extends JPopupMenu implements ActionListener {

    /**
     * Table panel that is handed the new Script after a checkout, check-in or uncheckout returns
     * one.
     */
    ResDeviceTablePanel m_resDeviceTablePanel;

    ResourceDeviceModel m_resDeviceModel;
    JMenuItem m_menuDeleteRes;
    JMenuItem m_menuEditRes;

    JMenuItem m_menuCheckIn;
    JMenuItem m_menuCheckOut;
    JMenuItem m_menuUncheckOut;
    JMenuItem m_menuCheckOverride;

    ScriptPanel m_activePanel;

    Scriptset m_scriptset;
    /**
     * Script shown for this row; its ID is compared with the scriptset's checked-out script ID to
     * decide which lock items appear.
     */
    Script m_script;

    /**
     * The model must already be set before init runs, because init reads its resource and
     * scriptset.
     */
    public ResourceDeviceMenu(ResDeviceTablePanel resDeviceTablePanel, ResourceDeviceModel instanceModel, ScriptPanel activePanel, Script script) {
        m_resDeviceTablePanel = resDeviceTablePanel;
        m_resDeviceModel = instanceModel;
        m_activePanel = activePanel;
        m_scriptset = m_resDeviceModel.getScriptset();
        m_script = script;
        init();
    }

    /**
     * Edit and remove items are always added; the lock items exist only for a MacroResource, so
     * the lock item fields stay null for other resources.
     */
    private void init() {
        Muser user = DeviceAccessContext.getDefaultContext().getDataAccess().getMuser();
        boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(user);

        m_menuEditRes = new JMenuItem(Messages.MSG_COMPONENT_EDIT_RESOURCE, new ImageIcon(UIDefines.IMG_SCRIPT_PROPS));
        m_menuEditRes.addActionListener(this);
        add(m_menuEditRes);

        m_menuDeleteRes = new JMenuItem(Messages.MSG_COMPONENT_REMOVE_DEVICE_FROM_RESOURCE,  new ImageIcon(UIDefines.IMG_DELETE_RESOURCE));
        m_menuDeleteRes.addActionListener(this);
        add(m_menuDeleteRes);
        if (m_resDeviceModel.getResource() instanceof MacroResource) {
            addSeparator();

            //Check-in / check-out options for the scriptset.
            if (isCheckedOutUser()) {
                m_menuCheckIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES,  new ImageIcon(UIDefines.IMG_SCRIPT_CHK_IN));
                m_menuCheckIn.addActionListener(this);
                add(m_menuCheckIn);
                m_menuCheckIn.setEnabled(isScriptWriteEnabled);

            } else if (isCheckedOutOther()) {
                m_menuCheckOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK,  new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OVR));
                m_menuCheckOverride.addActionListener(ResourceDeviceMenu.this);
                add(m_menuCheckOverride);
                //Make sure user is ADMIN
                if (!isUserAdmin()) {
                    m_menuCheckOverride.setEnabled(false);
                } else {
                    m_menuCheckOverride.setEnabled(isScriptWriteEnabled);
                }

            } else {
                m_menuCheckOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_SCRIPT,  new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OUT));
                m_menuCheckOut.addActionListener(ResourceDeviceMenu.this);
                add(m_menuCheckOut);
                m_menuCheckOut.setEnabled(isScriptWriteEnabled);
            }

            if (isCheckedOutUser()) {
                m_menuUncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES,  new ImageIcon(UIDefines.IMG_SCRIPT_CHK_UNDO));
                m_menuUncheckOut.addActionListener(this);
                add(m_menuUncheckOut);
            }
        }
    }

    /**
     * Runs on the Swing event thread, so anything passed to invokeLater below runs only after this
     * method has returned.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == m_menuEditRes) {
            m_resDeviceModel.getResource().displayEditor();

        } else if (source == m_menuDeleteRes) {
            final ResourceInstance resourceInstance = m_resDeviceModel.getResourceInstance();
            final ResourceBundle resourceBundle = m_resDeviceModel.getResourceBundle();
            final DataAccess da = resourceBundle.getDataAccess();
            // IDs are read before any deletion so they remain available after the device type rows
            // are removed.
            int resCategoryID = m_resDeviceModel.getResourceBundle().getResourceCategoryID();
            int deviceTypeID = m_resDeviceModel.getDeviceModel().getDevice().getDeviceTypeID();
            m_resDeviceModel.getDeviceModel().getDevice();
            
            // The device is taken off the tree before the transaction starts, so a rollback below
            // does not put it back in the tree.
            ResourceGUIUtil.deleteDeviceFromTree(m_resDeviceModel.getDeviceModel().getDevice(), resourceInstance, resCategoryID);

            try {
                // Deletes every device type row of the instance whose type ID equals this device's
                // type, so duplicate rows for the same type are all removed.
                da.beginTransaction("Remove Device From Resource");
                ResourceInstanceDeviceType devTypes[] = resourceInstance.getResourceInstanceDeviceTypes();
                for (ResourceInstanceDeviceType devType : devTypes) {
                    if (devType.getDeviceTypeID() == deviceTypeID) {
                        devType.delete();
                    }
                }
                // The array is fetched again after the deletes; only when no device types remain
                // is the instance itself considered for deletion.
                if (resourceInstance.getResourceInstanceDeviceTypes().length <= 0) {
                    if (ResourceUtil.isMacro(resourceBundle)) {

                        // For a macro the confirmation is deferred; the outer commit below has
                        // already run by the time the dialog appears, so the device type deletions
                        // are saved whether or not the user agrees.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (ObjectMother.getInstance().getMainFrame().getDialogCommon().deleteMessage(
                                            Messages.MSG_COMPONENT_ALL_DEVICES_HAVE_BEEN_REMOVED_FROM_THIS_RESOURCE_INSTANCE_WOULD_YOU_LIKE_TO_DELETE_THE_RE_2)) {
                                        // A separate transaction covers only the instance delete;
                                        // the tables are reset and the update event fired whether
                                        // the user answered yes or no.
                                        da.beginTransaction("Remove Resource Instance");
                                        resourceInstance.delete();
                                        da.commit();
                                    }
                                    ((ResDeviceTableModel) ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getDeviceTablePanel().getTableModel()).reset(m_resDeviceModel.getDeviceModel().getDevice());
                                    ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel().getTableModel().reset(resourceBundle);
                                    ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(resourceBundle);
                                    ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().setScriptingVisible(false);
                                } catch (Exception ex) {
                                    da.rollback();
                                }
                            }
                        });
                    } else {
                        // A non-macro instance is deleted without asking, inside the outer
                        // transaction, and the device row is removed from the table rather than
                        // the table being reset.
                        resourceInstance.delete();
                        ((ResDeviceTableModel) ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getDeviceTablePanel().getTableModel()).removeElement(m_resDeviceModel);
                        ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel().getTableModel().reset(resourceBundle);
                        ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(resourceBundle);
                    }
                }
                da.commit();
            } catch (Exception ex) {
                da.rollback();
            }
        } else {
            DataAccess dataAccess = m_resDeviceModel.getResourceBundle().getDataAccess();
            try {
                // The transaction is opened with no name and renamed once the source is known; a
                // click matching no item commits an empty transaction.
                dataAccess.beginTransaction(null);
                if (source.equals(m_menuCheckOut)) {
                    dataAccess.setCurrentTransactionName("Checkout Script");
                    Script newScript = ScriptUtils.checkoutScript(m_resDeviceModel.getScriptset(), m_script, m_activePanel, "SCRIPTSET_");
                    if (newScript != null) {
                        m_resDeviceTablePanel.setScript(newScript);
                    }
                } else if (source.equals(m_menuCheckIn)) {
                    dataAccess.setCurrentTransactionName("Checkin Script");
                    // A non-null result means check-in succeeded, so the resource instance is also
                    // marked implemented; a null result leaves the table and flag unchanged.
                    Script newScript = ScriptUtils.checkinScript(m_resDeviceModel.getScriptset(), m_script, m_activePanel, "SCRIPTSET_");
                    if (newScript != null) {
                        m_resDeviceTablePanel.setScript(newScript);
                        m_resDeviceModel.getResourceInstance().setIsImplemented(true);
                    }
                } else if (source.equals(m_menuUncheckOut)) {
                    // Discarding asks for confirmation first; answering no still commits the empty
                    // transaction.
                    int ret = JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
                            Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES, Messages.MSG_COMPONENT_DISCARD_CHANGES_6, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                    if (ret == JOptionPane.YES_OPTION) {
                        dataAccess.setCurrentTransactionName("Un-checkout Script");
                        uncheckoutScript();
                    }
                } else if (source.equals(m_menuCheckOverride)) {
                    // Override releases another script's checkout without asking, using the same
                    // uncheckout path as discard.
                    dataAccess.setCurrentTransactionName("Override Script Checkout");
                    uncheckoutScript();
                } else if (source.equals(m_menuUncheckOut)) {
                    int ret = JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
                            Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_2, Messages.MSG_COMPONENT_DISCARD_CHANGES_7, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (ret == JOptionPane.YES_OPTION) {
                        dataAccess.setCurrentTransactionName("Un-checkout Script");
                        uncheckoutScript();
                    }
                }
                dataAccess.commit();
            } catch (Exception ex) {
                // Any failure in the lock actions is logged and printed, then the whole
                // transaction is rolled back.
                Log.error("ResourceDeviceMenu, Error: " + ex);
                ex.printStackTrace();
                dataAccess.rollback();
            }
        }
        // Repaints the active panel after every action, delete included, when a panel was
        // supplied.
        if (m_activePanel != null) {
            m_activePanel.repaint();
        }
    }

    /**
     * True only when the scriptset exists, is checked out, and the checked-out script ID equals
     * this row's script ID.
     */
    private boolean isCheckedOutUser() {
        Scriptset scriptset = m_resDeviceModel.getScriptset();
        return (scriptset != null &&
                scriptset.getIsCheckedOut() &&
                m_script != null &&
                m_script.getID() == scriptset.getCheckedOutScriptWID());
    }

    /**
     * Same preconditions as isCheckedOutUser but with the IDs differing; with no script or no
     * checkout both predicates return false.
     */
    private boolean isCheckedOutOther() {
        Scriptset scriptset = m_resDeviceModel.getScriptset();
        return (scriptset != null &&
                scriptset.getIsCheckedOut() &&
                m_script != null &&
                m_script.getID() != scriptset.getCheckedOutScriptWID());
    }

    /**
     * Admin status comes from the DataAccess of the resource bundle, not from the security role
     * used for write permission in init.
     */
    private boolean isUserAdmin() {
        return (m_resDeviceModel.getResourceBundle().getDataAccess().getMuserIsAdmin());
    }
    
    /**
     * Releases the scriptset checkout and repaints the panel; the table is updated only when
     * ScriptUtils returns a script.
     */
    private void uncheckoutScript() {
        Script newScript = ScriptUtils.uncheckoutScript(m_resDeviceModel.getScriptset(), m_activePanel, "SCRIPTSET_");
        m_activePanel.repaint();
        if (newScript != null) {
            m_resDeviceTablePanel.setScript(newScript);
        }
    }

    /**
     * Lets a caller drop the edit item from the menu after construction.
     */
    public void removeEditMenuItem() {
        remove(m_menuEditRes);
    }

}
