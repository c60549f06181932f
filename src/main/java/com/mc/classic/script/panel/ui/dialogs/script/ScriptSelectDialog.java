/*
 * Lets the user pick scripts from a navigation tree and reports the pick to the caller. The tree
 * is backed by a script wrapper manager, either passed in or built from the model's script data
 * access. This dialog registers with that manager for selection events. Each selection event
 * re-checks every selected object and enables the Add button only when all are acceptable. Add and
 * Cancel both dispose the dialog; the caller then reads getSelections and isCancelled.
 */
package com.mc.classic.script.panel.ui.dialogs.script;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptWrapperManager;
import com.mc.classic.script.panel.ui.testsuite.tree.NavigationTree;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.common.Objectvector;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ScriptSelectDialog extends DialogBase implements ObjectWrapperSelectionListener {
	private static Color TREE_BACKGROUND_COLOR = Color.WHITE;
	NavigationTree m_navigationTree;
	ScriptWrapperManager m_scriptWrapperManager;
	JButton m_addScriptButton = new JButton(Messages.MSG_COMPONENT_ADD_8);
	JButton m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_61);
	Object[] m_selectedObjects;
	boolean m_validSelections;
	ICommonModel m_commonModel;
	JList m_slotsList;
	boolean m_cleared;
	boolean m_cancelled;
	boolean m_allowsScriptSelection;

	public ScriptSelectDialog(ICommonModel commonModel, MainFrame mainframe, String title) {
		this(commonModel, mainframe, title, null);
	}

	/**
	 * A null manager makes initialize build one from the model's script data access.
	 */
	public ScriptSelectDialog(ICommonModel commonModel, MainFrame mainframe, String title, ScriptWrapperManager scriptWrapperManager) {
		super(mainframe, title, true);
        m_validSelections  = false;
        m_cleared  = false;
        m_cancelled  = false;
        m_allowsScriptSelection  = true;
		m_scriptWrapperManager = scriptWrapperManager;
		initialize(commonModel, mainframe);
	}

	private void initialize(ICommonModel commonModel, MainFrame mainframe) {
		m_commonModel = commonModel;
		if (m_scriptWrapperManager == null) {
			// Only needed when the caller supplied no manager.
			m_scriptWrapperManager = new ScriptWrapperManager(m_commonModel.getScript().getDataAccess(), mainframe);
		}
		m_navigationTree = new NavigationTree(mainframe, m_scriptWrapperManager);

		// Clearing the renderer's own background colors lets unselected cells show the tree's
		// white background instead of painting over it.
		m_navigationTree.setBackground(TREE_BACKGROUND_COLOR);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackground(null);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackgroundNonSelectionColor(null);
		// The tree is filled before this dialog starts listening, so only later selection changes
		// reach onSelection.
		m_scriptWrapperManager.initializeTree();
		m_scriptWrapperManager.addSelectionListener(this);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 35, 10));
		// Stays disabled until onSelection finds a valid selection.
		m_addScriptButton.setEnabled(false);
		buttonsPanel.add(m_addScriptButton); 
		buttonsPanel.add(m_cancelButton);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		JSeparator separator = new JSeparator();
		separator.setSize(390,3);
		bottomPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		bottomPanel.add(buttonsPanel);

		JPanel topPanel = new JPanel();
		// Five-pixel margins around a 250-pixel column plus a filling column; the tree panel spans
		// both, so the tree is at least 250 pixels wide and takes any extra width.
		double size[][] = {{5, 250, TableLayout.FILL, 5, TableLayout.PREFERRED , 5 } , // Columns
		{5, TableLayout.PREFERRED, 5}}; // Rows

		topPanel.setLayout(new TableLayout(size));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		JScrollPane treeScrollPane = new JScrollPane(m_navigationTree);
		
		TitledBorder border = BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECT_SCRIPTS);
		border.setTitleColor(Color.BLACK);

		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		treePanel.setBorder(border);
		treePanel.add(treeScrollPane, BorderLayout.CENTER);

		topPanel.add(treePanel,"1,1, 2,1");
		contentPane.add(topPanel, BorderLayout.CENTER);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		// Add only closes the dialog; the caller reads the stored selection through getSelections
		// afterwards.
		m_addScriptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// Only this button sets the cancelled flag, so closing the dialog another way leaves
		// isCancelled false.
		m_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_cancelled = true;
				dispose();
			}
		});
		pack();
		centerInParent();
	}
	
	public void setVisible(boolean b) {
		if (b) {
			centerInParent();
		}
		super.setVisible(b);
	}

	/**
	 * Passing false makes every object invalid, so the Add button stays disabled for any
	 * selection.
	 */
	protected void setAllowsScriptSelection(boolean scriptSelection) {
		m_allowsScriptSelection = scriptSelection;
	}

	/**
	 * A single invalid object rejects the whole selection. For example a script wrapper plus one
	 * non-script node disables Add, and getSelections then returns an empty array. An empty
	 * selection passes the loop, so Add is enabled with no objects.
	 */
	public void onSelection(Objectvector selections) {
		m_validSelections = true;
		m_selectedObjects = selections.values();
		for(int i=0;i < m_selectedObjects.length; i++) {
			if (!isValidSelection(m_selectedObjects[i])) {
				m_validSelections = false;
				break;
			}
		}
		m_addScriptButton.setEnabled(m_validSelections);
	}

	/**
	 * Returns the stored array only when the last selection passed validation, otherwise a new
	 * empty array, never null.
	 */
	public Object[] getSelections() {
		return m_validSelections ? m_selectedObjects: new Object[0];
	}

	public boolean isCleared() {
		return m_cleared;
	}

	public boolean isCancelled() {
		return m_cancelled;
	}

	/**
	 * Accepts only ScriptWrapper instances, and only while script selection is allowed.
	 */
	private boolean isValidSelection(Object object) {
		return (object instanceof ScriptWrapper && m_allowsScriptSelection);
	}
}
