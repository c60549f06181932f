/*
 * Modal dialog that lets the user pick resource bundles of one resource type from a navigation
 * tree, optionally filtered by a legacy device model. The constructor configures a ResourceManager
 * for that type, builds a NavigationResourceTree on it and registers the dialog as the manager's
 * selection listener. Each tree selection then arrives in onSelection, which enables the add
 * button only when every selected object is a bundle of the requested type. The add button clears
 * the cancelled flag before disposing, while cancel disposes with the flag still set. After the
 * dialog closes, callers read isCancelled and getSelections.
 */
package com.mc.classic.script.editor.dos.component.resource.dialog;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.NavigationResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.common.Objectvector;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ResourceSelectDialog extends DialogBase implements ObjectWrapperSelectionListener {

	NavigationResourceTree m_navigationTree;
	ResourceManager m_resourceManagerForCategory;
	ResourceID m_resourceID;
	
	JButton m_addButton = new JButton(Messages.MSG_COMPONENT_ADD_4);
	JButton m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_28);
	JCheckBox m_cbDeviceFilter = new JCheckBox(Messages.MSG_COMPONENT_FILTER_BY_DEVICE);
	
	Object[] m_selectedObjects;
	boolean m_validSelections = false;
	/**
	 * Starts true so that closing through cancel or the window frame reports the dialog as
	 * cancelled; only the add button clears it.
	 */
	boolean m_cancelled = true;
	boolean m_allowsMacroSelection = true;
	
	private boolean m_filterByDeviceModel = false;
	private LegacyDeviceModel m_legacyDeviceModel;
	
	/**
	 * Delegates with no bundles to ignore.
	 */
	public ResourceSelectDialog(MainFrame a_owner, String title, String addText, ResourceID resourceID, int selectionMode, LegacyDeviceModel legacyDeviceModel, boolean filterByDeviceModel) {
		this(a_owner, title, addText, resourceID, selectionMode, null, legacyDeviceModel, filterByDeviceModel);
	}

	/**
	 * No device model and filtering off, so the device-filter checkbox is never added.
	 */
	public ResourceSelectDialog(MainFrame a_owner, String title, String addText, ResourceID resourceID, int selectionMode) {
		this(a_owner, title, addText, resourceID, selectionMode, null, null, false);
	}
	
	public ResourceSelectDialog(MainFrame a_owner, String title, String addText, ResourceID resourceID, int selectionMode, List<ResourceBundle> ignoreBundlesList, LegacyDeviceModel legacyDeviceModel, boolean filterByDeviceModel) {
		super(a_owner, title, true);
		this.m_legacyDeviceModel = legacyDeviceModel;
		this.m_filterByDeviceModel = filterByDeviceModel;
		this.m_resourceID = resourceID;
		m_addButton.setText(addText);
		initialize(a_owner, selectionMode, ignoreBundlesList);
	}

	/**
	 * Order matters: the manager is given its type, ignored bundles and device filter before the
	 * tree is built, and initializeTree runs only after the tree has its selection model and
	 * renderer settings.
	 */
	private void initialize(MainFrame owner, int selectionMode, List<ResourceBundle> ignoreBundlesList) {
		setPreferredSize(new Dimension(400,250));
		setMinimumSize(new Dimension(300,100));

		m_resourceManagerForCategory = new ResourceManager(owner, owner.getDataAccess(), null);
		m_resourceManagerForCategory.setResourceType(m_resourceID);
		m_resourceManagerForCategory.setIgnoreBundles(ignoreBundlesList);
		// Device filtering is switched on only when the flag is set and a model was supplied;
		// otherwise the manager keeps its own defaults.
		if(m_filterByDeviceModel && m_legacyDeviceModel != null) {
			m_resourceManagerForCategory.setCurrentDeviceModel(m_legacyDeviceModel);
			m_resourceManagerForCategory.setFilterByDeviceModel(true);
			m_resourceManagerForCategory.setShowIsImplemented(true);
		}
		// The last argument is true only for contiguous or discontiguous selection, that is
		// multi-select, and false for single selection.
		m_navigationTree = new NavigationResourceTree(owner, m_resourceManagerForCategory, this, NavigationResourceTree.Type.SELECT_ONLY, selectionMode == DefaultTreeSelectionModel.CONTIGUOUS_TREE_SELECTION || selectionMode == DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		m_navigationTree.setBackground(UIDefines.COLOR_TREE_BACKGROUND);
		// Replaces the tree's selection model so that it follows the caller's selectionMode.
		TreeSelectionModel tsd = new DefaultTreeSelectionModel();
		tsd.setSelectionMode(selectionMode);
		m_navigationTree.setSelectionModel(tsd);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackground(null);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackgroundNonSelectionColor(null);
		m_resourceManagerForCategory.initializeTree();
		// From here on each tree selection is delivered to onSelection.
		m_resourceManagerForCategory.addSelectionListener(this);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());

		JScrollPane treeScrollPane = new JScrollPane(m_navigationTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Uses the same condition as above, so the checkbox appears only when filtering was set
		// up, and it starts checked to match.
		if(m_filterByDeviceModel && m_legacyDeviceModel != null) {
			m_cbDeviceFilter.setSelected(true);
			m_cbDeviceFilter.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each toggle drops the bundle nodes and rebuilds the tree. Filtering and the
					// implemented display are then set opposite to each other: checked filters by
					// device, unchecked shows all bundles with their implemented state.
					m_resourceManagerForCategory.clearBundleNodes();
					boolean filter = m_cbDeviceFilter.getModel().isSelected();
					m_resourceManagerForCategory.setFilterByDeviceModel(filter);
					m_resourceManagerForCategory.setShowIsImplemented(!filter);
					m_resourceManagerForCategory.initializeTree(true, null);
				}
				
			});
			buttonsPanel.add(m_cbDeviceFilter);	
		}
		// Stays disabled until onSelection sees a valid selection.
		m_addButton.setEnabled(false);
		buttonsPanel.add(m_addButton);		
		buttonsPanel.add(m_cancelButton);	

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		bottomPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		bottomPanel.add(buttonsPanel);
		
		container.add(treeScrollPane, BorderLayout.CENTER);
		container.add(bottomPanel, BorderLayout.SOUTH);
		
		m_addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// This is the only place m_cancelled is cleared, and it happens before dispose so
				// that the caller sees it once the modal call returns.
				m_cancelled = false;
				dispose();
			}
		});
		m_cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
		centerInParent();
	}
	
	public ResourceManager getResourceManager() {
		return m_resourceManagerForCategory;
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Re-centres on each show, because the owner may have moved since construction.
		if(visible)
			centerInParent();
		super.setVisible(visible);
	}

	@Override
	public void onSelection(Objectvector selections) {
		// Starts valid and drops to false at the first invalid item. For example, two bundles of
		// this type plus a category node disable the add button.
		m_validSelections = true;
		m_selectedObjects = selections.values();
		for(int i = 0; i < m_selectedObjects.length; i++) {
			if(!isValidSelection(m_selectedObjects[i])) {
				m_validSelections = false;
				break;
			}
		}
		m_addButton.setEnabled(m_validSelections);
	}
	
	public Object[] getSelections() {
		// Gives an empty array rather than the last selection when that selection held any invalid
		// object.
		return m_validSelections ? m_selectedObjects : new Object[0];
	}
	
	public boolean isCancelled() {
		return m_cancelled;
	}
	
	/**
	 * An object is valid only if it is a ResourceBundleWrapper whose bundle's resource type,
	 * mapped through ResourceID.getType, equals this dialog's m_resourceID. Category nodes and
	 * other wrappers are rejected.
	 */
	private boolean isValidSelection(Object selection) {
		if(selection instanceof ResourceBundleWrapper) {
			if(m_resourceID.equals(ResourceID.getType(((ResourceBundleWrapper)selection).getResourceBundle().getResourceType()))) {
				return true;
			}
		}
		return false;
	}
}
