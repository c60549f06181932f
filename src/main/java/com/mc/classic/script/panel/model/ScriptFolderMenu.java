/*
 * Builds the right-click menu for a script folder node in the tree and carries out the item the
 * user picks. The constructor creates each item, makes the menu itself the listener of every item,
 * and enables items from the security role checks on the data access user. Paste is further gated
 * on whether the folder accepts the script manager's primary copied wrapper. actionPerformed sends
 * rename, copy and cut straight to the folder wrapper or script manager. New script, new folder,
 * paste and delete run inside one named data access transaction that is committed on success and
 * rolled back on any exception.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.eclipse.osgi.util.NLS;

/**
 * JPopupMenu that is used by the ScriptFolderWrapper to let the user
 * interact with the tree to add objects.
 * 
 */
public class ScriptFolderMenu extends JPopupMenu implements ActionListener
{
	/* Script Manager */
	private ScriptManager m_scriptManager;
	
	/* Script Folder Wrapper */
	private ScriptFolderWrapper m_folderWrapper;
	
	/* Menu Items */
	private JMenuItem m_rename = null;
	/**
	 * Each item is kept in a field so actionPerformed can tell which one fired by comparing the
	 * event source against it.
	 */
	private JMenuItem m_newScript = null;
	private JMenuItem m_newFolder = null;
	private JMenuItem m_cut = null;
	private JMenuItem m_copy = null;
	private JMenuItem m_paste = null;
	private JMenuItem m_delete = null;
	

	/**
	 * ScriptFolderMenu constructor sets up the local variables.
	 * We can add items and selectively disable or enable them.
	 */
	public ScriptFolderMenu(ScriptManager scriptManager, ScriptFolderWrapper folderWrapper)
	{
		super();
		
		m_scriptManager = scriptManager;
		m_folderWrapper = folderWrapper;
		
		/* Rename Menu */ 
		m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_FOLDER, new ImageIcon(UIDefines.IMG_RENAME));
		// The menu itself listens to every item, so all clicks end up in actionPerformed.
		m_rename.addActionListener(this);
		this.add(m_rename);
		
		//######################################################################
		this.addSeparator();
		//######################################################################
		
		/* New Script */ 
		String labelName = scriptManager.getScriptingType() == ScriptManager.ScriptingType.MONITORS ? 
				Messages.MSG_COMPONENT_NEW_MONITOR_SCRIPT_2 : Messages.MSG_COMPONENT_NEW_SCRIPT_3;
		// Label and icon both switch on the manager's scripting type: MONITORS gives the monitor
		// script variants, while any other type, such as SCRIPTS, gives the plain new script pair.
		ImageIcon image = scriptManager.getScriptingType() == ScriptManager.ScriptingType.MONITORS ? 
				new ImageIcon(UIDefines.IMG_MONITOR_SCRIPT_NEW) : new ImageIcon(UIDefines.IMG_SCRIPT_NEW);
		m_newScript = new JMenuItem(labelName, image);
		m_newScript.addActionListener(this);
		this.add(m_newScript);
		// New script needs script write rights for the current user; rename and new folder get no
		// check and stay enabled.
		m_newScript.setEnabled(SecurityRole.isScriptWriteEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		/* New Folder */ 
		m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
		m_newFolder.addActionListener(this);
		this.add(m_newFolder);
		
		//######################################################################
		this.addSeparator();
		//######################################################################
		
		/* Cut */
		m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_CUT));
		m_cut.addActionListener(this);
		this.add(m_cut);
		// Cut and copy share the same script copy right check.
		m_cut.setEnabled(SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		/* Copy */
		m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_COPY));
		m_copy.addActionListener(this);
		this.add(m_copy);
		m_copy.setEnabled(SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		/* Paste */
		ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();
		// The label names what would be pasted: a copied folder wrapper gives the folder paste
		// label, and a copied script wrapper gives the script paste label.
		if (folderWrapper.checkPasteCompatibility(primaryCopied)) {
			if (primaryCopied instanceof ScriptFolderWrapper) {
				m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_FOLDER_3, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
			} else if (primaryCopied instanceof ScriptWrapper) {
				m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_SCRIPT_2, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
			}
			m_paste.setEnabled(SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
		} else {
			// When the folder does not accept the copied wrapper, a generic paste item is still
			// added but always disabled.
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
			m_paste.setEnabled(false);
		}
		m_paste.addActionListener(this);
		this.add(m_paste);
		
		//######################################################################
		this.addSeparator();
		//######################################################################
		
		/* Delete */ 
		m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_DELETE));
		m_delete.addActionListener(this);
		this.add(m_delete);
		// Delete needs the script delete right for the current user.
		m_delete.setEnabled(SecurityRole.isScriptDeleteEnabled(m_scriptManager.getDataAccess().getMuser()));
	}
	
	
	/**
	 * Event handling method receives the events for the popup menu items
	 * and does the appropriate processing. These events are rename, cut,
	 * copy, paste, delete, new script and new folder. A newly added script
	 * or folder is opened for rename so its name can be set.
	 */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        
    		/* Rename Folder */
    		if (source.equals(m_rename)) {
    			// Rename, copy and cut run without the transaction opened in the branch below.
    			m_folderWrapper.renameInTree();
    		}
    		
    		/* Copy Selection */
    		else if (source.equals(m_copy)) {
    			m_scriptManager.copySelectedObjects();
    		}

    		/* Cut Selection */
    		else if (source.equals(m_cut)) {
    			m_scriptManager.cutSelectedObjects();
    		} 
        
    		/* Save changes and paste objects for the other options */
        else
        {
        		DataAccess dataAccess = m_scriptManager.getDataAccess();
        		try
        		{
            		// One transaction wraps whichever action follows, and each branch names it
            		// before making its change.
            		dataAccess.beginTransaction(null);
            		
            		/* New Script */
            		if (source.equals(m_newScript))
            		{
            			// Whether a monitor script or a plain script is created depends on the
            			// folder's own monitor flag, not on the manager type used to pick the menu
            			// label.
            			if (m_folderWrapper.getScriptFolder().getIsMonitorScript())
            			{
            				dataAccess.setCurrentTransactionName("Create Monitor Script");
            				MonitorScriptWrapper addedMonitorScriptWrapper = m_folderWrapper.newMonitorScript();
                        // The rename editor opens only when a wrapper came back, so the user can
                        // type the new name straight away.
                        if (addedMonitorScriptWrapper != null)
                           addedMonitorScriptWrapper.renameInTree();
            			}
            			else
            			{
	        					dataAccess.setCurrentTransactionName("Create Script");
	            			ScriptWrapper addedScript = m_folderWrapper.newScript();
	                    if (addedScript != null)
	                    		addedScript.renameInTree();
            			}
        			}
            		
        			/* New Folder */
        			else if (source.equals(m_newFolder))
        			{
        				dataAccess.setCurrentTransactionName("Create Script Folder");
            			ScriptFolderWrapper addedScriptFolderWrapper = m_folderWrapper.newFolder();
                    if (addedScriptFolderWrapper != null)
                    		addedScriptFolderWrapper.renameInTree();
        			}
            		
        			/* Paste Script */ 
            		else if (source.equals(m_paste))
                	{
            			dataAccess.setCurrentTransactionName("Paste Script/Folder");
                		// The folder is selected first because pasteObjects is called with no
                		// target argument.
                		m_folderWrapper.selectObject();
                		m_scriptManager.pasteObjects();
                	}
            		
            		/* Delete Folder */
            		else if (source.equals(m_delete))
            		{
            			// Format the string for the delete confirmation message
            			String message = NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_FOLDER_0,m_folderWrapper.getScriptFolder().getName());
                    // The folder is deleted only if the user confirms the dialog, which shows the
                    // folder name. If the user declines, the transaction is still committed with
                    // no change.
                    if (m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(message)) 
                    {
                    		dataAccess.setCurrentTransactionName("Delete Script Folder");
                    		m_folderWrapper.deleteFolder();
                    }
        			}
            		
        			// Commit sits inside the try, so a failure while committing is caught by the
        			// same rollback path.
        			dataAccess.commit();
        		}
        		catch (Exception ex)
        		{
        			// Any exception from the branches or from commit rolls back the whole
        			// transaction, so the create, paste or delete is not left half done. The error
        			// is then logged with its stack trace.
        			dataAccess.rollback();
        			Log.error("ScriptFolderMenu, Error: "+ex);
        			ex.printStackTrace();
        		}
        }
    }
}
