/*
 * Presents a resource library as a top node of the resource tree, with children that depend on the
 * tree's view type. In the library view it lists the library's top-level categories. In the device
 * view it lists the categories from a set supplied through setCategorySet, each as a category
 * wrapper keyed to and tagged with the device given through setDevice, so both setters must run
 * before children are built. validateRename rejects a name held by another library, renameEvent
 * writes the name in a transaction, and copy and paste are refused.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.ResourceLibraryMenu;
import com.mc.classic.script.editor.dos.util.ResourceLibraryFinder;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.ui.framework.UIDefines;

import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ResourceLibraryWrapper extends ObjectWrapper {

	private static final ImageIcon s_IMG_FOLDER_OPEN = new ImageIcon(UIDefines.IMG_VIEW_RESOURCE_EDITOR);
	private static final ImageIcon s_IMG_FOLDER_CLOSED = new ImageIcon(UIDefines.IMG_VIEW_RESOURCE_EDITOR);

	private ResourceLibrary m_resourceLibrary;
	/**
	 * Supplied from outside; while null, the device view shows no children.
	 */
	private Set<ResourceCategory> m_categorySet;
	private DeviceModel m_device;
	private int m_deviceTypeId;
	private int m_deviceId;

	//. Method:	public ResourceLibraryWrapper(...)
	//. Purpose:	Constructor
	public ResourceLibraryWrapper(ObjectWrapperManager objectWrapperManager, ResourceLibrary resourceLibrary) {
		super(objectWrapperManager, true);
		m_resourceLibrary = resourceLibrary;
		initResourceLibrary();
	}	//** [ResourceLibraryWrapper Constructor]

	private void initResourceLibrary() {
		setDataObject(m_resourceLibrary);
	}

	@Override
	public DataCollection getParentCollection() {
		return null;
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}	//** [boolean CheckSelectionCompatibility]

	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		return false;
	}	//** [boolean CheckPasteCompatibility]

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		return 0;
	}	//** [int PasteIntoTarget]

	public ObjectWrapper cloneWrapperForCopy() {
		return null;
	}	//** [ObjectWrapper CloneWrapperForCopy]

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		return null;
	}	//** [ObjectWrapper CloneWrapperForPaste]

	public void cloneObjectsRecurse(Vector cloneObjects) {
	}	//** [void CloneObjectsRecurse]

	public Vector getChildrenVec() {
		// Find Resource Categories who have this Resource Library as a parent
		Vector<ObjectWrapper> vecChildren = new Vector<ObjectWrapper>();
		int libraryID = m_resourceLibrary.getID();

		// Without a tree the view type cannot be read, so the node reports no children.
		if (getTree() == null) {
			return vecChildren;
		}

		switch (((IResourceTree) getTree()).getViewType()) {

			case LIBRARY: {
				// Get all top-level resource categories for the current resource library
				for (ResourceLibrary resourceLibrary : getDataAccess().getCustomer().getResourceLibrarys()) {

					for (ResourceCategory resourceCategory : resourceLibrary.getResourceCategorys()) {
						// A parent ID below 1, such as 0, marks a category as top level within its
						// library.
						if ((resourceCategory.getResourceLibraryID() == libraryID) &&
								(resourceCategory.getParentResourceCategoryID() < 1)) {
							vecChildren.addElement(getManager().findWrapper(resourceCategory));
						}
					}
				}
				break;
			}
			case DEVICE: {
				// Both setCategorySet and setDevice must have been called, or this view returns an
				// empty list.
				if (m_categorySet != null && m_device != null) {
					for (ResourceCategory resourceCategory : m_categorySet) {
						ResourceCategoryWrapper wrapper;
						// In this view the wrapper is keyed by the device type ID and the device
						// ID, for example "12:7". So the same category under two devices of the
						// same type gets one wrapper per device.
						vecChildren.addElement(wrapper = (ResourceCategoryWrapper)((ResourceManager)getManager()).findWrapperByStringIDAndDataObject(
								m_device.getDeviceTypeID() + ":" + m_device.getDeviceID(), resourceCategory));
						// Passing the device down lets the category wrapper build its own type
						// wrapper keys from this device's type ID and device ID.
						wrapper.setDevice(m_device);
					}
				}

				break;
			}
			// Views other than library and device give this node no children.
			default:
				break;
		}
		return vecChildren;
	}	//** [Vector GetChildrenVec]

	public void setCategorySet(Set<ResourceCategory> categorySet) {
		m_categorySet = categorySet;
	}

	/**
	 * device must not be null; its type ID and device ID are copied into the fields returned by
	 * the getters below.
	 */
	public void setDevice(DeviceModel device) {
		m_device = device;
		m_deviceTypeId = device.getDeviceTypeID();
		m_deviceId = device.getDeviceID();
	}

	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}	//** [boolean SubclassTestPasted]

	@Override
	public String toString() {
		return m_resourceLibrary.getName();
	}	//** [String toString]

	@Override
	public JPopupMenu getContextMenu() {
		// The tree decides whether this node gets a menu; when it says no, null is returned.
		return (((IResourceTree) getTree()).showContextMenu(this)) ?
				new ResourceLibraryMenu((ResourceManager) getManager(), this) : null;
	}	//** [JPopupMenu GetContextMenu]

	public int getDeviceTypeId() {
		return m_deviceTypeId;
	}

	public int getDeviceId() {
		return m_deviceId;
	}

	public void renameEvent(String newName) {
		if (m_resourceLibrary != null) {

			DataAccess dataAccess = m_dataObject.getDataAccess();
			dataAccess.beginTransaction("Rename Resource Library");
			m_resourceLibrary.setName(newName);
			dataAccess.commit();
		}
	}

	public boolean validateRename(String newName) {

		ResourceLibrary resLibrary;

		// The name is looked up with no library or parent scope, so any library with that name
		// blocks the rename unless it is this library itself.
		if ((resLibrary = ResourceLibraryFinder.findByName(newName)) != null) {
			if (resLibrary.getID() != m_resourceLibrary.getID()) {
				getMainFrame().getDialogCommon().errorMessage(
						Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_4,
						Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_4);
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates a wrapper for a new bundle, adds it as a child of this node in the tree and selects
	 * it.
	 */
	public ResourceBundleWrapper newResourceBundleWrapper(ResourceBundle resBundle) {
		ResourceBundleWrapper resBundleWrapper;
		resBundleWrapper = new ResourceBundleWrapper(getManager(), resBundle);

		addChildToTree(resBundleWrapper);
		resBundleWrapper.selectInTree();

		return resBundleWrapper;
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) { }	//** [void PastePostProcess]

	public Icon getIcon16(boolean selected, boolean expanded) {
		// The icon is chosen by the expanded flag alone; the selected flag is ignored.
		return (expanded) ? s_IMG_FOLDER_OPEN : s_IMG_FOLDER_CLOSED;
	}

	public int getSortPriority() {
		return 1;
	}

}
