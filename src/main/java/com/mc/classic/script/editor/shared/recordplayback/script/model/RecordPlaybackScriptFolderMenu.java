/*
 * Builds the right-click menu for a record/playback script folder and dispatches its commands. The
 * new-script, cut, copy, paste and delete items are enabled by the current user's script write,
 * copy and delete roles. The paste label depends on whether the copied object is a record/playback
 * folder or a record/playback script. Rename, copy and cut act directly. New script, new folder,
 * paste and delete each run inside one data-access transaction, which is committed on success or
 * rolled back with a logged error on any exception.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.model;

import com.mc.classic.script.panel.model.ScriptFolderWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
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

public class RecordPlaybackScriptFolderMenu extends JPopupMenu implements ActionListener {
	private ScriptManager m_scriptManager;
	private ScriptFolderWrapper m_folderWrapper;
	private JMenuItem m_rename = null;
	private JMenuItem m_newScript = null;
	private JMenuItem m_newFolder = null;
	private JMenuItem m_cut = null;
	private JMenuItem m_copy = null;
	private JMenuItem m_paste = null;
	private JMenuItem m_delete = null;

	public RecordPlaybackScriptFolderMenu(ScriptManager scriptManager, ScriptFolderWrapper folderWrapper) {
		super();
		m_scriptManager = scriptManager;
		m_folderWrapper = folderWrapper;
		m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_FOLDER, new ImageIcon(UIDefines.IMG_RENAME));
		m_rename.addActionListener(this);
		add(m_rename);

		addSeparator();

		m_newScript = new JMenuItem(Messages.MSG_COMPONENT_NEW_SCRIPT_3, new ImageIcon(UIDefines.IMG_SCRIPT_NEW));
		m_newScript.addActionListener(this);
		add(m_newScript);
		m_newScript.setEnabled( SecurityRole.isScriptWriteEnabled(m_scriptManager.getDataAccess().getMuser()));

		m_newFolder = new JMenuItem(Messages.MSG_COMPONENT_NEW_FOLDER_3, new ImageIcon(UIDefines.IMG_FOLDER_NEW));
		m_newFolder.addActionListener(this);
		add(m_newFolder);

		addSeparator();
		
		m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_CUT));
		m_cut.addActionListener(this);
		add(m_cut);
		m_cut.setEnabled( SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_COPY));
		m_copy.addActionListener(this);
		add(m_copy);
		m_copy.setEnabled( SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
		
		// The paste item reflects what the script manager currently holds as copied, checked
		// against this folder's paste rules.
		ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();
		// A compatible object of any other wrapper type leaves m_paste null, so neither a paste
		// item nor its following separator is added.
		if (folderWrapper.checkPasteCompatibility(primaryCopied)) {
			if ( primaryCopied instanceof RecordPlaybackScriptFolderWrapper )
			{
				m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_FOLDER_3, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
			}
			else if ( primaryCopied instanceof RecordPlaybackScriptWrapper)
			{
				m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_SCRIPT_2, new ImageIcon(UIDefines.IMG_SCRIPT_PASTE));
			}

			if (m_paste != null) {
				m_paste.setEnabled( SecurityRole.isScriptCopyEnabled(m_scriptManager.getDataAccess().getMuser()));
			}
		} 
		else {
			// When nothing compatible is copied, a generic paste item is still shown, but
			// disabled.
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
			m_paste.setEnabled(false);
		}

		if (m_paste != null) {
			m_paste.addActionListener(this);
			add(m_paste);
			addSeparator();
		}

		m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_FOLDER, new ImageIcon(UIDefines.IMG_FOLDER_DELETE));
		m_delete.addActionListener(this);
		add(m_delete);
		m_delete.setEnabled( SecurityRole.isScriptDeleteEnabled(m_scriptManager.getDataAccess().getMuser()) );

	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source.equals(m_rename)) {
			m_folderWrapper.renameInTree();
		} else if (source.equals(m_copy)) {
			// Copy and cut only record the selection in the script manager; no data is written, so
			// no transaction is opened.
			m_scriptManager.copySelectedObjects();
		} else if (source.equals(m_cut)) {
			m_scriptManager.cutSelectedObjects();
		}
		else {
			DataAccess dataAccess = m_scriptManager.getDataAccess();

			try {
				// Every remaining branch shares this single transaction, and each branch sets the
				// name that labels it.
				dataAccess.beginTransaction(null);
				
				if (source.equals(m_newScript)) {
					dataAccess.setCurrentTransactionName("Create Script");
					ScriptWrapper addedScript= m_folderWrapper.newScript();
					// A newly created script or folder is put straight into rename mode in the
					// tree.
					if ( addedScript != null )
						addedScript.renameInTree();
				} else if (source.equals(m_newFolder)) {
					dataAccess.setCurrentTransactionName("Create Script Folder");

					ScriptFolderWrapper addedScriptFolderWrapper = m_folderWrapper.newFolder();
					if ( addedScriptFolderWrapper != null )
						addedScriptFolderWrapper.renameInTree();
				} else if (source.equals(m_paste)) {
					dataAccess.setCurrentTransactionName("Paste Script/Folder");
					m_folderWrapper.selectObject();
					m_scriptManager.pasteObjects();
				} else if (source.equals(m_delete)) {
					// The confirmation names the folder; if the user declines, nothing is deleted,
					// but the empty transaction is still committed below.
					if (m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(
							"Delete the Script " + m_folderWrapper.getScriptFolder().getName() + "?")) {
						dataAccess.setCurrentTransactionName("Delete Script Folder");
						m_folderWrapper.deleteFolder();
					}
				}
				// The commit also runs when no branch matched the source.
				dataAccess.commit();
			} catch (Exception ex) {
				// Any exception from the chosen action undoes the whole transaction and is logged
				// with its stack trace.
				dataAccess.rollback();
				Log.error("ScriptFolderMenu, Error: " + ex);
				ex.printStackTrace();

			}
		}
	}
}
