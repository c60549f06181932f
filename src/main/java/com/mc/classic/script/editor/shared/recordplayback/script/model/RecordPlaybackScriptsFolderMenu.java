/*
 * Builds the right-click menu for a record/playback scripts folder and runs the chosen item inside
 * one data-access transaction. The constructor adds items for a new script, a new folder,
 * importing and pasting. It enables new-script and paste from the current user's security roles,
 * and paste also from the object the script manager holds as copied. actionPerformed makes this
 * folder the primary selection, begins a transaction and branches on the event source. It then
 * commits, or rolls back on a cancelled import, a missing file or any exception.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.model.ScriptsFolderWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 *  Record/playback scripts folder menu implementation
 */
public class RecordPlaybackScriptsFolderMenu extends JPopupMenu implements ActionListener {
	private ScriptManager       m_scriptManager;
	private ScriptsFolderWrapper    m_folderWrapper;
	
	/**
	 * Items are kept as fields because actionPerformed tells which one was clicked by comparing
	 * each with the event source.
	 */
	private JMenuItem m_newScript = null,
	                  m_newFolder = null,
	                  m_ImportScript = null,
	                  m_paste     = null;	
	
	public RecordPlaybackScriptsFolderMenu(ScriptManager scriptManager, ScriptsFolderWrapper folderWrapper) {
		super();
	
		m_scriptManager = scriptManager;
		m_folderWrapper = folderWrapper;
		
		m_newScript = new JMenuItem(Messages.MSG_COMPONENT_NEW_SCRIPT_3, new ImageIcon(UIDefines.IMG_SCRIPT_NEW));
		m_newScript.addActionListener(this);
		add(m_newScript);
		// Only new-script is gated on the write role here; the new-folder and import items stay
		// enabled for every user.
		m_newScript.setEnabled(SecurityRole.isScriptWriteEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
		m_newFolder.addActionListener(this);
		add(m_newFolder);
		
		addSeparator();
		m_ImportScript = new JMenuItem(Messages.MSG_COMPONENT_IMPORT_SCRIPT, new ImageIcon(UIDefines.IMG_SCRIPT_IMPORT));
		m_ImportScript.addActionListener(this);
		add(m_ImportScript);
		
		addSeparator();
		ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();

		boolean pasteApplied = false;
		
		// A copied object this folder accepts gets the paste-script label.
		if(folderWrapper.checkPasteCompatibility(primaryCopied)) {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_SCRIPT_2, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
			pasteApplied = true;
		}
		
		// A copied folder replaces any item made just above with the paste-folder label, so only
		// the last item built is added to the menu.
		if(primaryCopied instanceof ScriptFolderWrapper) {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_PASTE));
			pasteApplied = true;	
		}
			
		// Nothing pasteable is on the clipboard, so a generic paste item is shown instead.
		if(!pasteApplied) {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
			m_paste.setEnabled(false);
		}
		
		m_paste.addActionListener(this);
		add(m_paste);
		// Paste is enabled only when a pasteable object exists and the user may copy scripts; for
		// example, a copied folder with no copy right shows the paste-folder label but disabled.
		m_paste.setEnabled(pasteApplied && SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
	}
	
	/**
	 * Implementation of action listener.
	 */
	public void actionPerformed(ActionEvent ev) {
			Object source = ev.getSource();	
			
			DataAccess dataAccess = m_scriptManager.getDataAccess();
			m_scriptManager.setPrimarySelected(m_folderWrapper);
			
			try {
				// The transaction is opened before branching, even for import before a file is
				// chosen, so every early return below must roll it back itself.
				dataAccess.beginTransaction(null);
				
				if(source.equals(m_newScript)) {
					dataAccess.setCurrentTransactionName("Create Script");
					ScriptWrapper addedScriptWrapper = m_folderWrapper.newScript();
	
					if(addedScriptWrapper != null) {
						// The new script is flagged as record/playback only when creation returned
						// a wrapper; a null result still reaches the commit below.
						addedScriptWrapper.renameInTree();
						// Mark the script as a record/playback script
						addedScriptWrapper.getScript().getScriptset().setIsRecordplaybackScript(true);
					}		
				} else if(source.equals(m_newFolder)) {
					dataAccess.setCurrentTransactionName("Create Script Folder");	
					ScriptFolderWrapper addedScriptFolderWrapper = m_folderWrapper.newFolder();
	
					if(addedScriptFolderWrapper != null) {
						addedScriptFolderWrapper.renameInTree();
						addedScriptFolderWrapper.getScriptFolder().setIsRecordplaybackScriptFolder(true);
					}
				} else if(source.equals(m_paste)) {
					dataAccess.setCurrentTransactionName("Paste Script/Folder");
	
					// The folder is selected before pasting so the manager's paste has this folder
					// as its selection.
					m_folderWrapper.selectObject();
					m_scriptManager.pasteObjects();
				} else if(source.equals(m_ImportScript)) {
					File fImport = selectImportFile();
					// A cancelled chooser or missing file rolls back the transaction begun above
					// and returns early.
					if(fImport == null) {
						dataAccess.rollback();
						return;
					}
					if(!fImport.exists()) {			
						JOptionPane.showMessageDialog(m_folderWrapper.getMainFrame(), Messages.MSG_COMPONENT_SCRIPT_IS_NOT_LOCATED_IN_THE_SPECIFIED_LOCATION_2, Messages.MSG_COMPONENT_IMPORT_SCRIPT_3, JOptionPane.ERROR_MESSAGE);
						dataAccess.rollback();
						return;
					}
					dataAccess.setCurrentTransactionName("Import Script");
					m_folderWrapper.importScript(fImport);
				}			
				// Reached by every branch that does not return early, including when nothing was
				// created.
				dataAccess.commit();
			} catch(Exception ex) {
				// Failures are rolled back and logged but not rethrown, so the user gets no dialog
				// for them.
				dataAccess.rollback();
				Log.error("ScriptFolderMenu, Error: " + ex);
				ex.printStackTrace();
			}
	}
	/**
	 * Opens a chooser filtered to exported .xml scripts, with the all-files filter still offered,
	 * and returns null on cancel or error.
	 */
	private File selectImportFile() {
		JFileChooser fcImportScript = new JFileChooser();		
		SimpleFileFilter sf= new SimpleFileFilter(
				new String[] {".xml"},
				"Exported Script File");
		fcImportScript.setAcceptAllFileFilterUsed(true);
		
		fcImportScript.setFileFilter(sf);
		int nResponse = fcImportScript.showOpenDialog(m_folderWrapper.getMainFrame());
		File fileImportScript = fcImportScript.getSelectedFile();
		// Any response other than cancel or error counts as approval and returns the chosen file.
		if(nResponse != JFileChooser.CANCEL_OPTION && nResponse != JFileChooser.ERROR_OPTION)  {
			// Dialog approved: use the selected file
		} else {
			return null;
		}	
		return fileImportScript;
	}

}
