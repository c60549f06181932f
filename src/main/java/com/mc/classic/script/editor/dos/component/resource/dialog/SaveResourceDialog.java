/*
 * Modal dialog that saves a resource under a category chosen in a tree and under a name typed by
 * the user. It creates the bundle, its instance and a device-type link as needed inside one
 * data-access transaction. The constructor sets up a ResourceManager for the resource type, and
 * guiInit wires the tree with the dialog as selection listener. onSelection enables save only when
 * every selected node is a category. ButtonActionListener checks the name, then saves through the
 * caller's IResourceEnabled, which fills the bundle and instance. Afterwards callers read
 * isCancelled and getResourceBundle.
 */
package com.mc.classic.script.editor.dos.component.resource.dialog;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.NavigationResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.panel.ui.panels.property.IResourceEnabled;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.Objectvector;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.eclipse.osgi.util.NLS;

public class SaveResourceDialog  extends DialogBase implements ObjectWrapperSelectionListener {
	
	NavigationResourceTree m_navigationTree;
	ResourceManager m_resourceManagerForCategory;
	private JTextField m_txtResourceName;
	
	JButton m_selectButton = new JButton(Messages.MSG_COMPONENT_SAVE_4);
	JButton m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_29);
	
	ResourceID m_resourceID;
	Object m_parent;
	ButtonActionListener m_buttListener;
	/**
	 * A value of zero or less means that no device-type link is created on save.
	 */
	int m_deviceTypeID;
	Object[] m_selectedObjects;
	boolean m_validSelections = false;
	boolean m_cancelled = true;
	/**
	 * Given the bundle and instance to fill while the save transaction is open.
	 */
	IResourceEnabled m_resourceEnabled;
	
	/**
	 * Assigned only after a successful commit, so it stays null when the dialog is cancelled or
	 * when the save throws before committing.
	 */
	ResourceBundle m_resourceBundle;
	DataAccess m_dataAccess;
	
	public  SaveResourceDialog(IResourceEnabled resourceEnabled, MainFrame owner, ResourceID resourceID, int deviceTypeID, String suggestName) {
		super(owner, Messages.MSG_COMPONENT_CREATE_RESOURCE_2, true);
		m_resourceEnabled = resourceEnabled;
		m_dataAccess = owner.getDataAccess();
		m_resourceID = resourceID;
		m_deviceTypeID = deviceTypeID;
		m_resourceManagerForCategory = new ResourceManager(owner, owner.getDataAccess());
		m_resourceManagerForCategory.setResourceType(m_resourceID);
		guiInit(owner, suggestName);
	}
	
	public ResourceBundle getResourceBundle() {
		return m_resourceBundle;
	}
	
	private void guiInit(MainFrame owner, String suggestName) {		
		setPreferredSize(new Dimension(300,250));
		setMinimumSize(new Dimension(200,100));
		// The false argument matches the single-selection model set just below.
		m_navigationTree = new NavigationResourceTree (owner, m_resourceManagerForCategory, this, NavigationResourceTree.Type.CATEGORY_CREATE, false);
		m_navigationTree.setBackground(UIDefines.COLOR_TREE_BACKGROUND);
		TreeSelectionModel tsd = new DefaultTreeSelectionModel();
		tsd.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_navigationTree.setSelectionModel(tsd);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackground(null);
		((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackgroundNonSelectionColor(null);
		// The tree is filled only after its selection model and renderer are configured, and
		// selections reach onSelection from the next line on.
		m_resourceManagerForCategory.initializeTree();
		m_resourceManagerForCategory.addSelectionListener(this);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		m_txtResourceName = new JTextField(suggestName);
		m_buttListener = new ButtonActionListener();
		m_selectButton.addActionListener(m_buttListener);
		m_cancelButton.addActionListener(m_buttListener);
		JScrollPane treeScrollPane = new JScrollPane(m_navigationTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		TitledBorder border = BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECTCREATE_CATEGORY);
		border.setTitleColor(Color.BLACK);
		treeScrollPane.setBorder(border);
		
		JPanel paneName = new JPanel();
		border = BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_RESOURCE_NAME);
		border.setTitleColor(Color.BLACK);
		paneName.setLayout(new BoxLayout(paneName, BoxLayout.X_AXIS));
		paneName.setBorder(border);
		paneName.add(m_txtResourceName);
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 10));
		// Disabled until a category is selected.
		m_selectButton.setEnabled(false);
		buttonsPanel.add(m_selectButton);		
		buttonsPanel.add(m_cancelButton);	
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		bottomPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		bottomPanel.add(paneName);
		bottomPanel.add(buttonsPanel);
		
		container.add(treeScrollPane, BorderLayout.CENTER);
		container.add(bottomPanel, BorderLayout.SOUTH);
		
		pack();
		centerInParent();		
	}

	public boolean isCancelled() {
		return m_cancelled;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible)
			centerInParent();
		super.setVisible(visible);
	}
	
	//implement semantics for the select/cancel buttons
	class ButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Both buttons share this listener. Any source other than the save button falls
			// through to dispose with m_cancelled still true.
			Object obj = ae.getSource();
			ResourceInstanceDeviceType foundResInstDevType = null;
			if(obj == m_selectButton) {
				// The save button is enabled only when at least one object is selected and every
				// selected object is a ResourceCategoryWrapper, so this cast of the first element
				// holds.
				ResourceCategory category = ((ResourceCategoryWrapper)m_selectedObjects[0]).getResourceCategory();
				int categoryID = ((ResourceCategoryWrapper)m_selectedObjects[0]).getResourceCategoryID();
				String resourceName = m_txtResourceName.getText();
				// An empty name shows a message and returns without disposing, so the user can
				// correct it.
				if(resourceName == null || resourceName.length() <= 0) {
					JOptionPane.showMessageDialog(SaveResourceDialog.this, Messages.MSG_COMPONENT_PLEASE_ENTER_A_VALID_RESOURCE_NAME);
					return;
				}
				
				//see if a resource already exists in the category or other
				ResourceBundle retVal = ResourceFinder.findByNameAndTypeId(resourceName, m_resourceID.id, ObjectMother.getInstance().getMainFrame().getDataAccess());
					
				if(retVal != null) {
					// The same name in a different category is refused, and the dialog stays open.
					if(categoryID != retVal.getResourceCategoryID()) {
						String message = NLS.bind(Messages.MSG_COMPONENT_RESOURCE_0_ALREADY_EXISTS_IN_LIBRARY_1_CATEGORY_2__PLEASE_CHOOSE_ANOTHER_NAME, new String[] {resourceName, retVal.getResourceCategory().getCategoryname(), retVal.getResourceCategory().getCategoryname()});
						JOptionPane.showMessageDialog(SaveResourceDialog.this, message);
						return;					
					}else {
						//may already exist and be tied with device check it out
						for(ResourceInstance resInst : retVal.getResourceInstances()) {
							for(ResourceInstanceDeviceType resInsDevTyp : resInst.getResourceInstanceDeviceTypes()) {
								if(m_deviceTypeID == resInsDevTyp.getDeviceTypeID()) {
									foundResInstDevType = resInsDevTyp;
									if(resInst.getIsImplemented()) {
										String message = NLS.bind(Messages.MSG_COMPONENT_RESOURCE_0_FOR_THIS_DEVICE_ALREADY_EXIST_PLEASE_ENTER_A_NEW_NAME, resourceName);
										JOptionPane.showMessageDialog(SaveResourceDialog.this, message);
										return;
									}
									break;
								}
							}
						}
					}
				}
			
				final ResourceInstanceDeviceType foundResInstDevTypeFinal = foundResInstDevType;
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					// All creation happens in one transaction; any exception below is logged and
					// rolled back.
					m_dataAccess.beginTransaction("Add Resource");
					//save new or existing
					ResourceBundle rb = ResourceFinder.findByNameAndTypeId(resourceName, m_resourceID.id, m_dataAccess);
					if(rb == null) { //new resource
						rb = new ResourceBundle(m_dataAccess, category.getResourceLibrary(), true);
						rb.setResourceTypeID(m_resourceID.id);
						// The category ID is set only when it is positive.
						if(categoryID > 0)
							rb.setResourceCategoryID(categoryID);
						rb.setName(resourceName);
					}
					ResourceInstance resInts;
					if(foundResInstDevTypeFinal != null) { //there is already a resource instance so grab it
						resInts = foundResInstDevTypeFinal.getResourceInstance();
					}else { //need to create a new resource instance
						resInts = new ResourceInstance(m_dataAccess, rb, true);
						resInts.setIsImplemented(true);
						resInts.setResourceBundle(rb);
					}
					// The caller writes its content into the bundle and instance here, before the
					// device link is added and before the commit.
					m_resourceEnabled.saveResource(rb, resInts);
					// A link is created only for a positive device type with no existing link. For
					// example, device type 5 with no match gets a new link to the instance, while
					// a found match is left as it is.
					if(m_deviceTypeID > 0 && foundResInstDevTypeFinal == null) {
						ResourceInstanceDeviceType r = new ResourceInstanceDeviceType(m_dataAccess, rb, true);
						r.setDeviceTypeID(m_deviceTypeID);
						r.setResourceInstance(resInts);
					}
					m_dataAccess.commit();
					m_resourceBundle = rb;
					//we need to wait until this txn is done
					try {
						// A non-positive ID means that the committed bundle is not yet available.
						// The wait result and any exception are ignored, so the dialog still
						// closes.
						if(m_resourceBundle.getID() <= 0) {
							m_resourceBundle.waitAvailable(2);
						}
					}catch(Exception e) {
					}
				}catch(Exception e) {
					// After a rollback, m_cancelled is still cleared below, so a failed save
					// reports not cancelled while getResourceBundle may be null.
					Log.error("SaveResourceDialog, Error: " + e);
				  	m_dataAccess.rollback();
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_cancelled = false;
			}
			// Reached on cancel and after every save attempt; only the early returns above keep
			// the dialog open.
			dispose();
		}
	}
	
	@Override
	public void onSelection(Objectvector selections) {
		m_selectedObjects = selections.values();
		// A selection is valid only if it is non-empty and, as checked by the loop below, every
		// element is a category.
		m_validSelections = m_selectedObjects.length > 0;
		
		// Selecting an existing bundle copies its name into the name field. Save stays disabled
		// until a category is selected, and the copied name is kept for that save.
		if((m_selectedObjects.length>0) &&(m_selectedObjects[0] instanceof ResourceBundleWrapper)){
			m_txtResourceName.setText(((ResourceBundleWrapper)m_selectedObjects[0]).getResourceBundle().getName());
		}
			
		for(int i = 0; i < m_selectedObjects.length; i++) {
			if(!(m_selectedObjects[i] instanceof ResourceCategoryWrapper)) {
				m_validSelections = false;
				break;
			}
		}
		m_selectButton.setEnabled(m_validSelections);
		
	}
}
