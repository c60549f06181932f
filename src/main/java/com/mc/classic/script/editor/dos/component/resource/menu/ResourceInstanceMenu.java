/*
 * Builds the right-click menu for one resource instance row and carries out the chosen action. The
 * constructor stores the table panel, the instance model, the active script panel and the current
 * script. init then picks which items to add from four things: the resource's property pages,
 * whether a scriptset exists, whether the resource is a macro, and how the scriptset's checkout
 * state relates to the current script. actionPerformed decides which item fired by comparing the
 * event source with the stored items. Delete and the check-in/check-out actions run inside
 * DataAccess transactions that are committed, or rolled back on any exception. Afterwards the
 * table panel may be handed a new script, and the active panel is repainted.
 */
package com.mc.classic.script.editor.dos.component.resource.menu;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.script.editor.dos.model.resources.MacroResource;
import com.mc.classic.script.editor.dos.util.ResourceGUIUtil;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.utils.ScriptUtils;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Item fields stay null when init does not add them. A null item can never equal the event source,
 * so the branch for a missing item is never taken.
 */
public class ResourceInstanceMenu extends JPopupMenu implements ActionListener
{
    ResInstanceTablePanel m_resInstanceTablePanel;
    ResourceInstanceModel m_resInstanceModel;
	
	JMenuItem m_menuDeleteRes;
	JMenuItem m_menuEditRes;
	JMenuItem m_menuCopyRes;
	JMenuItem m_menuExportRes;
	JMenuItem m_menuCheckIn;
	JMenuItem m_menuCheckOut;
	JMenuItem m_menuUncheckOut;
	JMenuItem m_menuCheckOverride;
	JMenuItem m_menuMacroProps;

	/**
	 * m_script is the revision this menu treats as current. The checkout tests compare its ID with
	 * the scriptset's checked-out script ID. The properties, check-in, checkout and uncheckout
	 * actions may replace the script shown in the table.
	 */
	ScriptPanel m_activePanel = null;
	Scriptset   m_scriptset = null;
	Script      m_script = null;
	
	public ResourceInstanceMenu(ResInstanceTablePanel resInstanceTablePanel, ResourceInstanceModel resInstanceModel,
            ScriptPanel activePanel, Script script)
	{
		m_resInstanceTablePanel = resInstanceTablePanel;
        m_resInstanceModel      = resInstanceModel;
		m_activePanel           = activePanel;
		// The scriptset is read once here and may be null. When it is, the copy, export and
		// properties items are not offered.
		m_scriptset             = m_resInstanceModel.getScriptset();
		m_script                = script;

		init();
	}

	private void init()
	{
	    // The write permission of the default context's user decides whether the check-in,
	    // checkout and override items are enabled. Those items are still added, so a user without
	    // write access sees them greyed out.
	    Muser m_user                 = DeviceAccessContext.getDefaultContext().getDataAccess().getMuser();
	    boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(m_user);
	   	    
		// Edit is offered only when the resource has at least one property page. A length of 0
		// leaves the item out.
		if (m_resInstanceModel.getResource().getPropertyPages().length > 0)
        {
            m_menuEditRes = new JMenuItem(Messages.MSG_COMPONENT_EDIT_RESOURCE_2, new ImageIcon(UIDefines.IMG_SCRIPT_PROPS));
            m_menuEditRes.addActionListener(this);
            add(m_menuEditRes);
        }
        
        if (m_scriptset != null)
        {
            m_menuCopyRes = new JMenuItem(Messages.MSG_COMPONENT_COPY_MACRO_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_COPY));
            m_menuCopyRes.addActionListener(this);
            add(m_menuCopyRes);
            
            m_menuExportRes = new JMenuItem(Messages.MSG_COMPONENT_EXPORT_MACRO_SCRIPT,
                    new ImageIcon(UIDefines.IMG_SCRIPT_EXPORT));
            m_menuExportRes.addActionListener(this);
            add(m_menuExportRes);
        }
        
        // Delete is added in every case, whatever the resource type or scriptset.
        m_menuDeleteRes = new JMenuItem(Messages.MSG_COMPONENT_DELETE_RESOURCE_INSTANCE_2, new ImageIcon(
                UIDefines.IMG_DELETE_RESOURCE));
        m_menuDeleteRes.addActionListener(this);
        add(m_menuDeleteRes);

		// Lock items exist only for macro resources. The three branches below are exclusive, so
		// exactly one of check-in, override or checkout is added. Both checkout tests are false
		// when the scriptset or m_script is null, and that case falls through to checkout.
		if (m_resInstanceModel.getResource() instanceof MacroResource)
		{
			addSeparator();

			if (isCheckedOutUser()) //User is the checkout user
			{
			    m_menuCheckIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES, new ImageIcon(
                        UIDefines.IMG_SCRIPT_CHK_IN));
				m_menuCheckIn.addActionListener(this);
				add(m_menuCheckIn);
                m_menuCheckIn.setEnabled(isScriptWriteEnabled);
			}
			else if (isCheckedOutOther()) //User is not the checkout user
			{
				m_menuCheckOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK, new ImageIcon(
                        UIDefines.IMG_SCRIPT_CHK_OVR));
				m_menuCheckOverride.addActionListener(this);
				add(m_menuCheckOverride);

				// Override is enabled only when the user is an admin and also has script write
				// permission. A non-admin always gets it disabled.
				if (!isUserAdmin()) //only admins may override the lock
                { 
                    m_menuCheckOverride.setEnabled(false);
				}
                else
                {
                    m_menuCheckOverride.setEnabled(isScriptWriteEnabled);
                }
			}
			else //Not checked out
			{
			    m_menuCheckOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_SCRIPT, new ImageIcon(
                        UIDefines.IMG_SCRIPT_CHK_OUT));
				m_menuCheckOut.addActionListener(this);
				add(m_menuCheckOut);
                m_menuCheckOut.setEnabled(isScriptWriteEnabled);
			}

			// Discard appears only together with the check-in item. Unlike check-in, it is not
			// gated by write permission.
			if (isCheckedOutUser()) //checked out by the current user
			{
                m_menuUncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES, new ImageIcon(
                        UIDefines.IMG_SCRIPT_CHK_UNDO));
                m_menuUncheckOut.addActionListener(this);
                add(m_menuUncheckOut);
			} 

			if (m_scriptset != null)
			{
				m_menuMacroProps = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_3, new ImageIcon(UIDefines.IMG_SCRIPT_PROPS));
				m_menuMacroProps.addActionListener(this);
				add(m_menuMacroProps);
			}
		}
	}

	/**
	 * Dispatches on the item that fired. Every path ends by repainting the active panel, if there
	 * is one.
	 */
	@Override
    public void actionPerformed(ActionEvent e)
	{
	    Object source = e.getSource();
		if (source == m_menuEditRes)
		{
			m_resInstanceModel.getResource().displayEditor();
		}
		else if (source == m_menuCopyRes)
		{
			if (m_scriptset != null)
			{
				// Wraps the scriptset and makes it the only and primary selection before copying.
				// The deselectAll call first ensures nothing else selected in the script manager
				// is copied with it.
				ScriptWrapper scriptWrapper = new ScriptWrapper(ClassicScriptingCommons
                        .getInstance().getResourceEditor().getNavigationPanel().getResourceCategoryManager(),
						m_scriptset);
                
				ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager().deselectAll();
				ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager().
                        addToSelection(scriptWrapper);
				ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager().
                        setPrimarySelected(scriptWrapper);
				ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager().
                        copySelectedObjects(false);
			}
		} else if (source == m_menuMacroProps) {
            // Opens the scriptset's property dialog through a wrapper bound to the active panel.
            // Once setVisible returns, the wrapper's latest script is refreshed.
            ScriptWrapper scriptWrapper = new ScriptWrapper(
                    ClassicScriptingCommons
                    .getInstance().getResourceEditor().getNavigationPanel().getResourceCategoryManager(), this.m_scriptset);
            scriptWrapper.setScriptPanel(m_activePanel);
            PropertyDialog2 props = new PropertyDialog2(ObjectMother
                    .getInstance().getMainFrame(), scriptWrapper
                    .getScriptset(),
                    Messages.MSG_COMPONENT_SCRIPT_PROPERTIES, null, scriptWrapper
                            .getPropertyPages());
            props.centerInParent();
            props.setVisible(true);
            scriptWrapper.updateLatestScript();
            
            // The scriptset is non-null here because this item is only created when a scriptset
            // exists. The checked-out revision is preferred, and the latest is used otherwise. The
            // result is pushed into the table.
            if (m_scriptset.getCheckedOutScript() != null)
                m_script = m_scriptset.getCheckedOutScript();
            else 
                m_script = m_scriptset.getLatestScript();
            m_resInstanceTablePanel.setScript(m_script);
        }else if (source == m_menuExportRes) {
			if (m_scriptset != null)
        	{
        		ScriptWrapper scriptWrapper = new ScriptWrapper(ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceCategoryManager(), m_scriptset);
        		// The wrapper is bound to the active panel with the extra false argument before
        		// exporting.
        		scriptWrapper.setScriptPanel(m_activePanel, false);
        		scriptWrapper.exportScript();
        	}
        } else if (source == m_menuDeleteRes) {
        	// If the user declines the confirmation, the method returns at once, so nothing is
        	// deleted and no repaint happens.
        	if (!ObjectMother.getInstance().getMainFrame().getDialogCommon()
                    .deleteMessage(Messages.MSG_COMPONENT_DELETE_RESOURCE_INSTANCE_3))
                return;

            ResourceInstance resourceInstance = m_resInstanceModel.getResourceInstance();
            int resCategoryID = m_resInstanceModel
                    .getResourceBundle().getResourceCategoryID();
            // The tree node of every device linked to this instance is removed before the database
            // work starts. Only the devices listed in the model are visited.
            List<LegacyDeviceModel> devModelList = m_resInstanceModel.getDeviceModelList();
            Iterator<LegacyDeviceModel> devItr = devModelList.iterator();
            while (devItr.hasNext()) 
            {
                LegacyDeviceModel legacyDeviceModel = devItr.next();
                ResourceGUIUtil.deleteDeviceFromTree(legacyDeviceModel.getDevice(), resourceInstance, 
                        resCategoryID);
            }
            
            DataAccess dataAccess = m_resInstanceModel.getResourceBundle().getDataAccess();
            try {
                // The device-type rows are deleted before the instance itself, all in one named
                // transaction. Any exception is logged and rolls back the whole set, so partial
                // deletes are not committed.
                dataAccess.beginTransaction("Delete Resource Instance");

                ResourceInstanceDeviceType resInstDevType;
                ResourceInstanceDeviceType[] devTypes = resourceInstance.getResourceInstanceDeviceTypes();
                for (ResourceInstanceDeviceType devType : devTypes) {
                    resInstDevType = devType;
                    resInstDevType.delete();
                }
                resourceInstance.delete();
                dataAccess.commit();
            } catch (Exception ex) {
                Log.error(ex);
                dataAccess.rollback();
            }
            // This runs after either commit or rollback. The table reloads from the bundle, and
            // listeners are told the bundle changed in both cases.
            m_resInstanceTablePanel.getTableModel().reset(m_resInstanceModel.getResourceBundle());
            ClassicScriptingCommons.getInstance().getResourceEditor().fireResourceUpdated(m_resInstanceModel.getResourceBundle());
		} else {
		    // A single transaction, opened without a name, wraps whichever lock action fired. Each
		    // branch names it before calling ScriptUtils. The commit still runs when a branch does
		    // nothing, for example when the user answers No to discard.
		    DataAccess dataAccess = m_resInstanceModel.getResourceBundle().getDataAccess();
			try {
                dataAccess.beginTransaction(null);
    
    			if (source.equals(m_menuCheckOut)) {
    			    System.err.println("ResourceInstanceMenu - actionPerformed - checkout script -- scriptset: " + m_resInstanceModel.getScriptset() + 
    			            "; m_script: " + m_script + "; m_activePanel: " + m_activePanel);
    			    dataAccess.setCurrentTransactionName("Checkout Script");
    				// A null result from checkout leaves the table's current script unchanged. The
    				// same holds for check-in below.
    				Script newScript = ScriptUtils.checkoutScript(m_resInstanceModel.getScriptset(), m_script, m_activePanel, "SCRIPTSET_");
    				if (newScript != null)
    				    m_resInstanceTablePanel.setScript(newScript);
    			} else if (source.equals(m_menuCheckIn)) {
    			    System.err.println("ResourceInstanceMenu - actionPerformed - checkin script -- scriptset: " + m_resInstanceModel.getScriptset() + 
                            "; m_script: " + m_script + "; m_activePanel: " + m_activePanel);
    			    dataAccess.setCurrentTransactionName("Checkin Script");
    				Script newScript = ScriptUtils.checkinScript(m_resInstanceModel.getScriptset(), m_script, m_activePanel, "SCRIPTSET_");
    				if (newScript != null)
                        m_resInstanceTablePanel.setScript(newScript);
    			} else if (source.equals(m_menuUncheckOut)) {
    			    System.err.println("ResourceInstanceMenu - actionPerformed - uncheckout script -- scriptset: " + m_resInstanceModel.getScriptset() + 
                            "; m_activePanel: " + m_activePanel);
    				// The discard only proceeds on an explicit Yes. Closing the dialog or choosing
    				// No skips the uncheckout, but the empty transaction is still committed.
    				int ret = JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
                            Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_3, Messages.MSG_COMPONENT_DISCARD_CHANGES_8, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    				if (ret == JOptionPane.YES_OPTION) { //user clicked yes
                        dataAccess.setCurrentTransactionName("Un-checkout Script");
                        uncheckoutScript();
    				}
    			} else if (source.equals(m_menuCheckOverride)) {
                    System.err.println("ResourceInstanceMenu - actionPerformed - checkout override -- scriptset: " + m_resInstanceModel.getScriptset() + 
                            "; m_activePanel: " + m_activePanel);
                    // Override releases another user's lock through the same uncheckout path as
                    // discard, without asking for confirmation. Only admins with write access can
                    // reach it, because init disables the item otherwise.
                    dataAccess.setCurrentTransactionName("Override Script Checkout");
                    uncheckoutScript();
                } else if (source.equals(m_menuUncheckOut)) {
                    int ret = JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
                            Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_4, Messages.MSG_COMPONENT_DISCARD_CHANGES_9, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (ret == JOptionPane.YES_OPTION) { //user clicked yes
                        dataAccess.setCurrentTransactionName("Un-checkout Script");
                        uncheckoutScript();
                    }
    			}
                dataAccess.commit();
            } catch (Exception ex) {
                Log.error("ScriptMenu, Error: ", ex);
                dataAccess.rollback();
            }
		}	
		
		if (m_activePanel != null) {
			m_activePanel.repaint();
		}
	}
	
	/**
	 * True only when the scriptset is checked out and its checked-out script ID equals m_script's
	 * ID. For example, a checked-out ID of 42 and an m_script ID of 42 gives true.
	 */
	private boolean isCheckedOutUser()
	{
		Scriptset scriptset = m_resInstanceModel.getScriptset();
		
		return (scriptset != null 
				&& scriptset.getIsCheckedOut() 
				&& m_script != null
				&& m_script.getID() == scriptset.getCheckedOutScriptWID());
	}
	
	/**
	 * The same conditions as isCheckedOutUser, except that the IDs must differ. For example, a
	 * checked-out ID of 42 and an m_script ID of 17 gives true. Both tests return false when the
	 * scriptset is null, not checked out, or m_script is null.
	 */
	private boolean isCheckedOutOther()
	{
        Scriptset scriptset = m_resInstanceModel.getScriptset();
        
		return (scriptset != null
				&& scriptset.getIsCheckedOut() 
				&& m_script != null
                && m_script.getID() != scriptset.getCheckedOutScriptWID());
	}
	
	/**
	 * The admin flag comes from the resource bundle's DataAccess, not from the Muser read in init.
	 */
	private boolean isUserAdmin() {
	    return m_resInstanceModel.getResourceBundle().getDataAccess().getMuserIsAdmin();
	}
	
	/**
	 * Releases the scriptset's checkout through ScriptUtils and repaints the active panel. If a
	 * script is returned, the table switches to it. The call runs inside the transaction opened by
	 * actionPerformed, so it is committed or rolled back with it.
	 */
	private void uncheckoutScript() {
	    Script newScript = ScriptUtils.uncheckoutScript(m_resInstanceModel.getScriptset(), m_activePanel, "SCRIPTSET_");
        m_activePanel.repaint();
        
        if (newScript != null)
            m_resInstanceTablePanel.setScript(newScript);
	}
}
