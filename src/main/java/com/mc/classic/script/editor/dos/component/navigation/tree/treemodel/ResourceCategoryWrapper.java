/*
 * Presents one resource category as a node of the resource navigation tree and builds its children
 * on demand from the data model and the settings held by the ResourceManager. getChildrenVec
 * branches on the tree's view type. In the device view it yields one resource type wrapper per
 * global resource type, keyed to the device given through setDevice. In any other view it yields
 * the subcategories of this category, then its bundles, filtered by the ignore list, macro
 * availability, device models and resource type. validateRename rejects a name already held by
 * another category under the same parent, and renameEvent writes the new name inside a
 * transaction.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.ResourceCategoryMenu;
import com.mc.classic.script.editor.dos.util.ResourceCategoryFinder;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.ResourceType;
import com.mc.ui.framework.UIDefines;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ResourceCategoryWrapper extends ObjectWrapper {

	private static final Icon s_IMG_CATEGORY = new ImageIcon(UIDefines.IMG_CATEGORY);
	private static final String s_STR_HYPHEN = "-";

	private ResourceCategory m_resourceCategory;
	/**
	 * Set only by setDevice; until then m_device is null and both IDs stay 0, so a device-view key
	 * would begin "0:0".
	 */
	private DeviceModel m_device;
	private int m_deviceTypeId;
	private int m_deviceId;

	public ResourceCategoryWrapper(ObjectWrapperManager objectWrapperManager, ResourceCategory resourceCategory) {
		super(objectWrapperManager, true);
		initResourceCategory(resourceCategory);
	}

	private void initResourceCategory(ResourceCategory resourceCategory) {
		m_resourceCategory = resourceCategory;
		setDataObject(m_resourceCategory);
	}

	@Override
	public DataCollection getParentCollection() {
		// A category node reports no parent collection, and the copy and paste methods below
		// refuse every operation or return null.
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

	public void cloneObjectsRecurse(Vector cloneObjects) { }

	public Vector getChildrenVec() {
		// Collect the child nodes for the current view type
		Vector<ObjectWrapper> children = new Vector<ObjectWrapper>();

		// Used in the default view to pick subcategories whose library is this category's library
		// and whose parent is this category.
		int libraryID = m_resourceCategory.getResourceLibraryID();
		int categoryID = m_resourceCategory.getID();
		ResourceID resourceID = ((ResourceManager)getManager()).getResourceType();
		List<ResourceBundle> ignoreBundlesList = ((ResourceManager)getManager()).getIgnoreBundlesList();
		boolean filterByDeviceModel = ((ResourceManager)getManager()).getFilterByDeviceModel();
		List<LegacyDeviceModel> legacyDeviceModels = ((ResourceManager)getManager()).getDeviceModelList();
		
		// A null device model list becomes empty, so the device loops below run zero times and
		// hasDevice stays false; with filterByDeviceModel on, no bundle is then listed.
		if (legacyDeviceModels == null) {
			legacyDeviceModels = new ArrayList<LegacyDeviceModel>(0);
		}

		ResourceManager resManager = ((ResourceManager)getManager());

		IResourceTree tree = (IResourceTree) getTree();
		switch (tree.getViewType()) {
			case DEVICE: {

				// Walks every global resource type, not only types used by bundles in this
				// category, so the device view lists a type node even when it holds nothing.
				for (ResourceType resType : getDataAccess().getGlobalData().allResourceType()) {
					// Skip the folder resource type.
					if (ResourceID.FOLDER.equals(ResourceID.getType(resType))) {
						continue;
					}

					//Exclude macros 
					if (resManager.getFilterMacros() && (ResourceID.MACRO.equals(ResourceID.getType(resType)) && !StaticCustomerModel.isMacroAvailable())) {
						continue;
					}

					// If we have a resourceType, filter out the others 
					if ((resManager.getResourceType() == ResourceID.ALL) ||
							resManager.getResourceType().equals(ResourceID.getType(resType))) {

						// Create a unique string based on device type id and category id
						ResourceTypeWrapper temp;
						// The wrapper key joins the device type ID and device ID, then the
						// category ID with a hyphen, for example device type 12, device 7 and
						// category 5 give "12:7-5". This keeps one type wrapper per device and
						// category pair, and the result is cast straight to ResourceTypeWrapper.
						children.add(temp = (ResourceTypeWrapper) resManager.findWrapperByStringIDAndDataObject(
								(m_deviceTypeId + ":" + m_deviceId + s_STR_HYPHEN + categoryID), resType));

						// Set after the lookup so the returned type wrapper carries the category
						// and device it was listed under.
						temp.setCategoryId(categoryID);
						temp.setDevice(m_device);
					}
				}
				break;
			}
			default: {

				// Get all resource categories for the current resource library
				for (ResourceLibrary resourceLibrary : getDataAccess().getCustomer().getResourceLibrarys()) {

					for (ResourceCategory resourceCategory : resourceLibrary.getResourceCategorys()) {
						// Although every library is scanned, only categories matching both IDs
						// pass; for example category 5 in library 3 lists only categories with
						// library 3 and parent 5.
						if (resourceCategory.getResourceLibraryID() == libraryID &&
								resourceCategory.getParentResourceCategoryID() == categoryID) {
							children.addElement(getManager().findWrapper(resourceCategory));
						}
					}
				}

				// Add bundles of every resource type.
				if (ResourceID.ALL.equals(resourceID)) {

					// With the ALL resource type, bundles of any type are listed.
					for (ResourceBundle resourceBundle : m_resourceCategory.getResourceBundles()) {
						boolean hasDevice = false;

						for (LegacyDeviceModel legacyDeviceModel : legacyDeviceModels) {
							if (legacyDeviceModel == null) {
								continue;
							}
							// hasDevice turns true once any non-null device model's type has a
							// resource instance in this bundle, and the loop stops at that first
							// match.
							hasDevice |= (ResourceFinder.findResourceInstanceDeviceTypeByDeviceType(resourceBundle,
									legacyDeviceModel.getDeviceTypeID(), true) != null);
							if (hasDevice) {
								break;
							}
						}

						// Filter out the ignore list
						if (!ignoreBundlesList.contains(resourceBundle)) {

							// Exclude the macro folder if it is not available.
							if (resManager.getFilterMacros() && (ResourceID.MACRO.equals(ResourceID.getType(resourceBundle.getResourceType())) && !StaticCustomerModel.isMacroAvailable())) {
								// This continue skips the bundle altogether when macros are
								// filtered and the customer model reports them unavailable.
								continue;
							}

								// With filterByDeviceModel off, each bundle passing the ignore and
								// macro checks is added; with it on, only bundles matching a
								// device model are.
								if (!filterByDeviceModel || hasDevice) {

									children.add(getManager().findWrapper(resourceBundle));
								}
						}
					}

				} else {
					// Same filtering as the ALL branch, plus a final check that the bundle's type
					// equals the manager's resource type.
					for (ResourceBundle resourceBundle : m_resourceCategory.getResourceBundles()) {
						boolean hasDevice = false;
						for (LegacyDeviceModel legacyDeviceModel : legacyDeviceModels) {
							
							// Null entries in the device model list are skipped.
							if (legacyDeviceModel == null) {
								continue;
							}

							// A plain assignment gives the same result as the |= above, since the
							// loop breaks on the first true value.
							hasDevice =	ResourceFinder.findResourceInstanceDeviceTypeByDeviceType(resourceBundle, legacyDeviceModel.getDeviceTypeID(), true) != null;
							
							if (hasDevice) {
								break;
							}
						}

						if (!ignoreBundlesList.contains(resourceBundle)) {
							//Exclude macros 
							if (resManager.getFilterMacros() && (ResourceID.MACRO.equals(ResourceID.getType(resourceBundle.getResourceType())) && !StaticCustomerModel.isMacroAvailable())) {
								continue;
							}

							// Both tests must pass, so a bundle of another resource type is
							// dropped even when it matches a device model.
							if ((!filterByDeviceModel || hasDevice) &&
									resourceID.equals(ResourceID.getType(resourceBundle.getResourceType()))) {
								
								children.add(getManager().findWrapper(resourceBundle));
							}
						}
					}
				}
				break;
			}
		}
		return children;
	}	//** [Vector GetChildrenVec]

	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}	//** [boolean SubclassTestPasted]

	@Override
	public String toString() {
		return m_resourceCategory.getCategoryname();
	}	//** [String toString]

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) { }	//** [void PastePostProcess]

	@Override
	public JPopupMenu getContextMenu() {
		IResourceTree tree = (IResourceTree) getTree();
		// No menu is shown unless the tree allows one for this node; the last argument tells the
		// menu whether the tree is a ResourceTree.
		return (tree.showContextMenu(this)) ? new ResourceCategoryMenu((ResourceManager) getManager(), this,
				tree instanceof ResourceTree) : null;
	}

	public void renameEvent(String newName) {
		if (m_resourceCategory != null) {

			DataAccess dataAccess = m_dataObject.getDataAccess();
			// The name change runs between beginTransaction and commit on the wrapped object's
			// data access.
			dataAccess.beginTransaction("Rename Category");
			m_resourceCategory.setCategoryname(newName);
			dataAccess.commit();
		}
	}

	public boolean validateRename(String newName) {

		ResourceCategory resCategory;

		// The lookup is scoped to this category's library and parent, so the same name under a
		// different parent is allowed.
		if ((resCategory = ResourceCategoryFinder.findByName(m_resourceCategory.getResourceLibraryID(), m_resourceCategory.getParentResourceCategoryID(), newName)) != null) {
			// Finding this same category, as when the name is kept unchanged, is accepted; only
			// another category's ID triggers the error dialog.
			if (resCategory.getID() != m_resourceCategory.getID()) {
				getMainFrame().getDialogCommon().errorMessage(
						Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_3,
						Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_3);
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates a wrapper for a new bundle, adds it under this node in the tree and selects it.
	 */
	public ResourceBundleWrapper newResourceBundleWrapper(ResourceBundle resBundle) {
		ResourceBundleWrapper resBundleWrapper;
		resBundleWrapper = new ResourceBundleWrapper(getManager(), resBundle);

		addChildToTree(resBundleWrapper);
		resBundleWrapper.selectInTree();

		return resBundleWrapper;
	}

	/**
	 * device must not be null; its type ID and device ID are copied here and feed the wrapper keys
	 * built in getChildrenVec.
	 */
	public void setDevice(DeviceModel device) {
		m_device = device;
		m_deviceTypeId = device.getDeviceTypeID();
		m_deviceId = device.getDeviceID();
	}

	public int getResourceLibraryID() {
		return m_resourceCategory.getResourceLibraryID();
	}

	public ResourceBundle[] getResourceBundles() {
		return m_resourceCategory.getResourceBundles();
	}

	public int getDeviceTypeId() {
		return m_deviceTypeId;
	}

	public int getDeviceId() {
		return m_deviceId;
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		return s_IMG_CATEGORY;
	}

	public ResourceCategory getResourceCategory() {
		return m_resourceCategory;
	}

	public int getResourceCategoryID() {
		return m_resourceCategory.getID();
	}

	public int getSortPriority() {
		return 1;
	}

}	//** [class ResourceCategoryWrapper]
