/*
 * Presents one resource type as a node in the resource navigation tree. The constructor stores the
 * type and its ResourceID, which later picks the node's label and icon, and ties the wrapper to
 * the type through setDataObject. Outside the device view, the node's children are the wrappers of
 * each resource bundle of that type, gathered across all of the customer's libraries and
 * categories. Copy and paste are refused at every entry point, and the node has no context menu.
 * Callers can store category and device IDs on the node and read them back.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.dos.ResourceID;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.ResourceType;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ResourceTypeWrapper extends ObjectWrapper {

	private static final String s_STR_IMAGES = "Images";
	private static final String s_STR_KEYS = "Keys";
	private static final String s_STR_MACROS = "Macros";
	private static final String s_STR_TEXT = "Text";
	private static final String s_STR_VARIABLES = "Variables";

	private static final Icon s_IMG_IMAGE = new ImageIcon(UIDefines.IMG_IMAGE_FOLDER);
	private static final Icon s_IMG_FOLDER_CLOSED = new ImageIcon(UIDefines.IMG_FOLDER_CLOSED);
	private static final Icon s_IMG_KEY_FOLDER = new ImageIcon(UIDefines.IMG_KEY_FOLDER);
	private static final Icon s_IMG_MACROLIB_OPEN = new ImageIcon(UIDefines.IMG_MACROLIB_OPEN);
	private static final Icon s_IMG_FSCRIPT_OPEN = new ImageIcon(UIDefines.IMG_FSCRIPT_OPEN);
	private static final Icon s_IMG_PROJECT = new ImageIcon(UIDefines.IMG_PROJECT);
	
	private int m_categoryId;
	private int m_deviceTypeId;
	private int m_deviceId;
	private ResourceType m_resourceType;
	private ResourceID m_resID;

	public ResourceTypeWrapper(ObjectWrapperManager resourceManager, ResourceType resourceType) {
		super(resourceManager, false);
		initResourceType(resourceType);
	}
	
	private void initResourceType(ResourceType resourceType) {
		m_resourceType = resourceType;
		// The ResourceID computed here is what both getIcon16 and toString switch on, so it must
		// be set before the node is rendered.
		m_resID = ResourceID.getType(resourceType);
		setDataObject(resourceType);
	}

	@Override
	public DataCollection getParentCollection() {
		//-- no parent
		return null;
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		//-- pasting not allowed
		return false;
	}

	public ObjectWrapper cloneWrapperForCopy() {
		//-- pasting not allowed
		return null;
	}

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		//-- pasting not allowed
		return null;
	}

	public void cloneObjectsRecurse(Vector cloneObjects) {
		cloneChildren(cloneObjects);
	}

	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		//-- pasting not allowed
		return false;
	}

	public DataCollection getPasteCollection() {
		//-- pasting not allowed
		return null;
	}

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		//-- pasting not allowed
		return 0;
	}

	public Vector getChildrenVec() {
		final Vector<ResourceBundleWrapper> vecChildren = new Vector<ResourceBundleWrapper>();
		// The view type is read from the tree held by the manager's root wrapper, so it reflects
		// the whole tree rather than this node.
		final ResourceTree tree = ((ResourceTree)getManager().getRootWrapper().getTree());
		// In the device view the node has no children and an empty vector is returned.
		if (tree.getViewType() != ResourceEditor.ViewType.DEVICE) {
			for (ResourceLibrary resourceLibrary : getDataAccess().getCustomer().getResourceLibrarys()) {
				for (ResourceCategory resourceCategory : resourceLibrary.getResourceCategorys()) {
					for (ResourceBundle resourceBundle : resourceCategory.getResourceBundles()) {
						// A bundle is kept only when its type ID equals this node's type ID; for
						// example, with type ID 3 only bundles reporting 3 become children,
						// whichever library or category holds them.
						if (resourceBundle.getResourceTypeID() == m_resourceType.getID()) {
							// The manager supplies the wrapper for the bundle, which is cast to
							// ResourceBundleWrapper.
							vecChildren.addElement((ResourceBundleWrapper)getManager().findWrapper(resourceBundle));
						}
					}
				}
			}
		}
		return vecChildren;
	}

	@Override
	public JPopupMenu getContextMenu() {
		return null;
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		// Each of the six handled IDs has its own icon; any other ID yields null.
		switch (m_resID) {
		case IMAGE:
			return s_IMG_IMAGE;
		case FOLDER:
			return s_IMG_FOLDER_CLOSED;
		case KEY:
			return s_IMG_KEY_FOLDER;
		case MACRO:
			return s_IMG_MACROLIB_OPEN;
		case TEXT:
			return s_IMG_FSCRIPT_OPEN;
		case VARIABLE:
			return s_IMG_PROJECT;
		}
		return null;
	}

	@Override
	public String toString() {
		switch (m_resID) {
		case IMAGE:
			return s_STR_IMAGES;
		case KEY:
			return s_STR_KEYS;
		case MACRO:
			return s_STR_MACROS;
		case TEXT:
			return s_STR_TEXT;
		case VARIABLE:
			return s_STR_VARIABLES;
		}
		// FOLDER, which has no label of its own, and any other unlisted ID fall back to the Images
		// label.
		return s_STR_IMAGES;
	}

	/** returns true if the DataObject concern this wrapper */
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}

	public void setCategoryId(int categoryId) {
		m_categoryId = categoryId;
	}
	
	public int getCategoryId() {
		return m_categoryId;
	}
	
	/**
	 * Only the device type ID and device ID are copied into int fields; the model itself is not
	 * kept.
	 */
	public void setDevice(DeviceModel m_device) {
		m_deviceTypeId = m_device.getDeviceTypeID();
		m_deviceId = m_device.getDeviceID();
	}
	
	public int getDeviceTypeId() {
		return m_deviceTypeId;
	}
	
	public int getDeviceId() {
		return m_deviceId;
	}
}
