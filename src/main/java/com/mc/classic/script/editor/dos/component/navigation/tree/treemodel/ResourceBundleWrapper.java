/*
 * Leaf tree node for one resource bundle. The constructor loads the bundle's collection, sets it
 * as data object and registers the wrapper as its listener, which drives the change and delete
 * handlers. The icon depends on the resource type. For value types it can also show whether the
 * bundle is implemented for the type of the manager's first device model; that lookup is cached
 * per device model and cleared by reset. In the library view, a change of category moves the node
 * under the new category's wrapper. Renames are checked for a clash with an existing bundle of the
 * same name and type, then committed in a transaction.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.ResourceBundleMenu;
import com.mc.classic.script.editor.dos.util.ResourceCategoryFinder;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.callback.IDataInterest;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class represents a Resource bundle wrapper, a leaf node in the resource tree.
 */
public class ResourceBundleWrapper extends ObjectWrapper implements IDataInterest {
	private ResourceBundle m_resourceBundle;
	/**
	 * Resource type kind derived from the bundle; getIcon16 switches on it.
	 */
	private ResourceID m_resourceID;
	/**
	 * Cached result of the implemented-state lookup, valid for m_lastDeviceModel.
	 */
	private ResourceInstance m_lastResourceInstance;
	/**
	 * Device model the cache was computed for; null forces a new lookup.
	 */
	private LegacyDeviceModel m_lastDeviceModel;
	
	public ResourceBundleWrapper(ObjectWrapperManager objectWrapperManager, ResourceBundle resourceBundle) {
		super(objectWrapperManager, true);
		initResourceBundle(resourceBundle);
	}

	private void initResourceBundle(ResourceBundle resourceBundle) {
		m_resourceBundle = resourceBundle;
		m_resourceID = ResourceID.getType(m_resourceBundle.getResourceType());
		m_resourceBundle.loadCollection();
		setDataObject(resourceBundle);

		// Registers this wrapper as the bundle's listener, so eventObjectDataChange and
		// eventObjectDeleted receive its events.
		resourceBundle.addListener(this);
	}
	
	public DataCollection getParentCollection() {
		// The bundle is its own parent collection, and getPasteCollection returns the same, so
		// pastes are aimed at this bundle.
		return m_resourceBundle;
	}
	
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}
	
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		// Only script wrappers count as paste-compatible here.
		return (checkObject instanceof ScriptWrapper);
	}
	
	public DataCollection getPasteCollection() {
		return getParentCollection();
	}
	
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean bCut) {
		return 0;		
	}

	public ObjectWrapper cloneWrapperForCopy() {
		return null;
	}
	
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		return null;	
	}
	
	public void cloneObjectsRecurse(Vector cloneObjects) {
	}	
	
	/**
	 * Get children Vector; these will be placed in a tree below me
	 */
	public Vector getChildrenVec() {
		// Always empty, which keeps the node a leaf.
		Vector<ObjectWrapper> vecChildren = new Vector<ObjectWrapper>();
		return vecChildren;
	}
	
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}
	
	public String toString() {
		return m_resourceBundle.getName();
	}

	/**
	 * The icon associated with the node.  
	 * 
	 * @param selected - Whether the node is selected or not.
	 * @param expanded - Whether the node is expanded or not. 
	 * @return the icon for the resource type, or null for unknown types
	 */
	public Icon getIcon16(boolean selected, boolean expanded){
		boolean isImplemented = false;
		ResourceManager resManager = (ResourceManager) getManager();
		
		// The five value types share the implemented-state branch, FOLDER reflects its expanded
		// state, and any other type yields no icon.
		switch(m_resourceID){
		case KEY:
		case IMAGE:
		case MACRO:
		case TEXT:
		case VARIABLE:
			LegacyDeviceModel legacyDeviceModel = null;
			// Only the first device model in the manager's list is used; an empty or null list
			// leaves isImplemented false.
			List<LegacyDeviceModel> list = resManager.getDeviceModelList();
			if (list != null && list.size() > 0) {
				legacyDeviceModel = list.get(0);
			}
			
			if (legacyDeviceModel != null) {
				// Compares references; the resource instance is looked up again only when the
				// first device model changes, so repeated repaints reuse the cached result.
				if (m_lastDeviceModel != legacyDeviceModel) {
					int deviceTypeID = legacyDeviceModel.getDevice().getDeviceTypeID();
					
					m_lastResourceInstance = ResourceFinder.findResourceInstanceHavingDevice(
							m_resourceBundle, deviceTypeID, m_resourceBundle.getDataAccess());
					
					m_lastDeviceModel = legacyDeviceModel;
				}

				// Counts as implemented only when an instance exists for that device type and
				// reports itself implemented.
				isImplemented = 
						(m_lastResourceInstance != null) && m_lastResourceInstance.getIsImplemented();
			}
			// The manager's flag chooses between the implemented/not-implemented icon and the
			// plain type icon.
			return (resManager.getShowIsImplemented() ? 
					ResourceID.getImplementedIcon(m_resourceID, isImplemented) : ResourceID.getIcon(m_resourceID));

		case FOLDER:
			// The expanded flag fills the implemented argument, giving one icon for an open folder
			// and another for a closed one.
			return ResourceID.getImplementedIcon(m_resourceID, expanded);
		}
		return null;
	}
	
	public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
        // Only bundle changes are handled; the old object is cast to ResourceBundle as well.
        if (dataNewObject instanceof ResourceBundle) {
        	ResourceBundle newRes = (ResourceBundle) dataNewObject;
        	ResourceBundle oldRes = (ResourceBundle) dataOldObject;
        	IResourceTree tree = (IResourceTree) getTree();

        	// Moves the node only in the library view and only when the category ID actually
        	// changed; other edits leave the tree as is.
        	if (tree != null && tree.getViewType() == ResourceEditor.ViewType.LIBRARY &&
        			newRes.getResourceCategoryID() != oldRes.getResourceCategoryID()) {
        		// The node is removed first; if the new category is null or has no wrapper, it is
        		// not added back anywhere.
        		DefaultMutableTreeNode currNode = getTree().findNode(this);
        		((DefaultTreeModel) getTree().getModel()).removeNodeFromParent(currNode);
        		if (newRes.getResourceCategory() != null) {
        			ObjectWrapper newParentWrapper = getManager().findWrapper(newRes.getResourceCategory());
        			if (newParentWrapper != null) {
						// Re-added under the new category's tree node, then selected so the moved
						// bundle stays selected.
						getTree().addNode(newParentWrapper.getTreeNode(), this, true);
        				selectInTree();
        			}
        		}
        	}
        }
    }

	public void eventObjectDeleted(DataObject dataObject) {
		if (dataObject instanceof ResourceBundle) { // this is ours getting rid of us
			removeFromTree();
		} else if (dataObject instanceof ResourceInstanceDeviceType) {
			// Deleting a device type link of a resource instance resets the whole resource editor.
			ClassicScriptingCommons.getInstance().getResourceEditor().reset(ResourceEditor.Reset.ALL);
		} 
    }

	public void renameEvent(String newName) {
		if (m_resourceBundle != null) {
			// m_dataObject is the bundle set in initResourceBundle; the name change is wrapped in
			// a transaction and committed as one step.
			DataAccess dataAccess = m_dataObject.getDataAccess();
			dataAccess.beginTransaction("Rename Resource");
			m_resourceBundle.setName(newName);
			dataAccess.commit();
		}
	}
	
	public void reset() {
		// Clears the cache key so the next getIcon16 call repeats the implemented lookup.
		m_lastDeviceModel = null;
	}

	public boolean validateRename(String newName) {
		// Searches by the proposed name and this bundle's type ID in the main frame's data access.
		ResourceBundle resBundle = ResourceFinder.findByNameAndTypeId(newName, m_resourceBundle.getResourceTypeID(), ObjectMother.getInstance().getMainFrame().getDataAccess());
		// A clash counts only for a bundle of the same type; finding this very bundle means the
		// name is unchanged and is allowed.
		if (resBundle != null && resBundle.getResourceTypeID() == m_resourceBundle.getResourceTypeID()) {
			// possible rename to the same name
			if(resBundle == m_resourceBundle) {
				return true;
			}
			// there already exists a resource with the specified name and type
			getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_FAILURE_IN_RENAMING_2, 
					Messages.MSG_COMPONENT_OBJECT_WITH_THIS_NAME_ALREADY_EXISTS_PLEASE_TRY_AGAIN_WITH_A_UNIQUE_NAME_2);
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public JPopupMenu getContextMenu() {
		// A context menu is offered only inside a ResourceTree; other trees get none.
		return (getTree() instanceof ResourceTree ? new ResourceBundleMenu(this) : null);
	}
	
	public void deleteResource() {
		deleteDataObject();
	}
	
	public void changeCategory(String categoryName) {
		// The new category is found by name alone.
		m_resourceBundle.setResourceCategory(ResourceCategoryFinder.findByName(categoryName));
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
	
	public ResourceBundle getResourceBundle() {
		return m_resourceBundle;
	}	
	
	public int getSortPriority() {
		// Sort priority is the type ID plus 2, e.g. type ID 3 gives 5; any type ID of zero or more
		// places bundles above the 1 used by the family, manufacturer and package nodes.
		return m_resourceBundle.getResourceTypeID() + 2;
	}

}
