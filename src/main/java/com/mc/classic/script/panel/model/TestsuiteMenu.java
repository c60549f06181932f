/*
 * Builds the right-click menu for a test suite script and carries out its commands. The items
 * shown depend on check-out state: the current user gets save and discard, another user's lock
 * gets override (admins only), and otherwise a lock item appears. actionPerformed handles rename,
 * cut, copy, export and properties directly. The remaining commands run inside one DataAccess
 * transaction, which commits at the end or rolls back and logs on any exception.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.eclipse.osgi.util.NLS;

public class TestsuiteMenu extends JPopupMenu implements ActionListener {
	
	private ObjectWrapperManager	m_scriptManager;
	private ScriptWrapper			m_scriptWrapper;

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
	private JMenuItem m_refresh = null;
	
	public TestsuiteMenu(ObjectWrapperManager scriptManager, ScriptWrapper scriptWrapper) {
		super();
		
		m_scriptManager = scriptManager;
		m_scriptWrapper = scriptWrapper;
		
		m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_TEST_SUITE, 
				new ImageIcon(UIDefines.IMG_RENAME));
		m_rename.addActionListener(this);
		add(m_rename);
		
		addSeparator();
		
		// Exactly one of m_checkIn, m_checkOverride or m_checkOut is created here; the other two
		// stay null and never match an event source.
		if (scriptWrapper.isCheckedOutUser()) {
			m_checkIn = new JMenuItem(Messages.MSG_COMPONENT_SAVE_CHANGES_2, 
					new ImageIcon(UIDefines.IMG_TESTSUITE_CHK_IN));
			m_checkIn.addActionListener(this);
			add(m_checkIn);
		}
		else if (scriptWrapper.isCheckedOutOther()) {
			m_checkOverride = new JMenuItem(Messages.MSG_COMPONENT_OVERRIDE_LOCK_2, 
					new ImageIcon(UIDefines.IMG_TESTSUITE_CHK_OVR));
			m_checkOverride.addActionListener(this);
			add(m_checkOverride);
			
			// admin only option
			if (! scriptWrapper.userIsAdmin()) {
				m_checkOverride.setEnabled(false);
			}
		}
		else {
			m_checkOut = new JMenuItem(Messages.MSG_COMPONENT_LOCKEDIT_TEST_SUITE, 
					new ImageIcon(UIDefines.IMG_TESTSUITE_CHK_OUT));
			m_checkOut.addActionListener(this);
			add(m_checkOut);
		}
		addSeparator();

		m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_TEST_SUITE, new ImageIcon(UIDefines.IMG_TESTSUITE_CUT));
		m_cut.setEnabled(false);
		m_cut.addActionListener(this);

		m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_TEST_SUITE, new ImageIcon(UIDefines.IMG_TESTSUITE_COPY));
		m_copy.addActionListener(this);
		m_copy.setEnabled(false);

		ObjectWrapper primaryCopied = m_scriptManager.getPrimaryCopied();
		// Paste is enabled only when the manager's primary copied object is an ElementWrapper and
		// the current user holds the lock; otherwise a disabled generic paste item is built.
		if (primaryCopied instanceof ElementWrapper && scriptWrapper.isCheckedOutUser()) {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_COMMANDS_2, new ImageIcon(UIDefines.IMG_ELEMENT_PASTE));
		}
		else  {
			m_paste = new JMenuItem(Messages.MSG_COMPONENT_PASTE_2, new ImageIcon(UIDefines.IMG_PASTE));
			m_paste.setEnabled(false);
		}
		m_paste.addActionListener(this);

		m_export = new JMenuItem(Messages.MSG_COMPONENT_EXPORT_TEST_SUITE, 
				new ImageIcon(UIDefines.IMG_TESTSUITE_EXPORT));
		m_export.addActionListener(this);
		add(m_export);
		
		addSeparator();
		
		// Discard is offered only to the user who holds the lock, with its own separator.
		if (scriptWrapper.isCheckedOutUser()) {
			m_uncheckOut = new JMenuItem(Messages.MSG_COMPONENT_DISCARD_CHANGES_3,
					new ImageIcon(UIDefines.IMG_TESTSUITE_CHK_UNDO));
			m_uncheckOut.addActionListener(this);
			add(m_uncheckOut);
			addSeparator();
		}

		m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_TEST_SUITE, new ImageIcon(UIDefines.IMG_TESTSUITE_DELETE));
		m_delete.addActionListener(this);
		add(m_delete);
		
		addSeparator();
		
		// While another user holds the lock, cut, delete and rename are disabled.
		if (scriptWrapper.isCheckedOutOther()) {
			m_cut.setEnabled(false);
			m_delete.setEnabled(false);
			m_rename.setEnabled(false);
		}
		
		m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_4, new ImageIcon(UIDefines.IMG_TESTSUITE_PROPS));
		m_properties.addActionListener(this);
		add(m_properties);
		
		if (scriptWrapper.isCheckedOutOther()) {
			m_properties.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		
		// Sources are matched with equals against the item fields; null fields for items that were
		// never built do not match.
		if (source.equals(m_rename)) {
			
			// need to rename in the tree.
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

			PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(), m_scriptWrapper.getScriptset(), 
					Messages.MSG_COMPONENT_TESTSUITE_PROPERTIES, null, m_scriptWrapper.getPropertyPages());
			props.centerInParent();
			props.setVisible(true);
			
			// refresh the script after editing its properties
			m_scriptWrapper.updateLatestScript();
		}
		else  {
			// All branches below share one transaction that starts unnamed; each branch names it
			// before acting. If the user declines discard or delete, the empty transaction is
			// still committed.
			DataAccess dataAccess = m_scriptManager.getDataAccess();
			try {
				dataAccess.beginTransaction(null);

				if (source.equals(m_checkOut)) {
					dataAccess.setCurrentTransactionName("Checkout Test Suite");

					m_scriptWrapper.checkoutScript();
				}
				else if (source.equals(m_checkIn)) {
					dataAccess.setCurrentTransactionName("Checkin Test Suite");

					m_scriptWrapper.checkinScript();
				}
				else if (source.equals(m_uncheckOut)) {
					int ret = JOptionPane.showConfirmDialog(m_scriptWrapper.getScriptPanel().getMainFrame(), 
							Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WOULD_LIKE_TO_DISCARD_CHANGES_8, Messages.MSG_COMPONENT_DISCARD_CHANGES_14, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					
					// Only a Yes answer discards; No leaves the lock unchanged.
					if (ret == JOptionPane.YES_OPTION) {
						dataAccess.setCurrentTransactionName("Un-checkout Test Suite");
						m_scriptWrapper.uncheckoutScript();
					}
				}
				else if (source.equals(m_checkOverride)) {
					dataAccess.setCurrentTransactionName("Override Checkout Test Suite");

					// Override calls the same uncheckoutScript as discard, but without a
					// confirmation prompt.
					m_scriptWrapper.uncheckoutScript();
				}
				else if (source.equals(m_paste)) {
					dataAccess.setCurrentTransactionName("Checkout Test Suite");

					// Selects this script before the manager pastes.
					m_scriptWrapper.selectObject();
					m_scriptManager.pasteObjects();
				}
				else if (source.equals(m_delete)) {

					// Puts the script name into the message's {0} placeholder.
					String message = NLS.bind(Messages.MSG_COMPONENT_DELETE_THE_SCRIPT_0_3, m_scriptWrapper.getScriptset().getName());
					if (m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(message)) {
						dataAccess.setCurrentTransactionName("Delete Test Suite");
						m_scriptWrapper.deleteScript();
					}
				}
				dataAccess.commit();
			}
			catch(Exception ex) {
				// Any exception rolls back the whole transaction before it is logged and printed.
				dataAccess.rollback();
				Log.error("TestsuiteMenu, Error: " + ex);
				ex.printStackTrace();				
			}
		}
	}
}
