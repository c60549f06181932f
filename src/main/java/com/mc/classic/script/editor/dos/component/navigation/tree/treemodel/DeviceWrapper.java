/*
 * Tree node for one device model. Its children are resource library wrappers: the categories that
 * fit both the device's type and the manager's resource type are grouped by library, and each
 * library wrapper receives its category set and this device. No data object is set at
 * construction; ensureDeviceLoaded loads the device through the DeviceModelManager and only then
 * sets the device as data object. Rename is always accepted and there is no context menu. The
 * IDataInterest callbacks, copy and paste hooks do nothing.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.util.ResourceCategoryFinder;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.ui.framework.UIDefines;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * This class represents a Device wrapper, which contains a list of resource libraries.
 */
public class DeviceWrapper extends ObjectWrapper implements IDataInterest {
	private static final ImageIcon s_IMG_DEVICE = new ImageIcon(UIDefines.IMG_DEVICE);
	
	/**
	 * Device model shown by this node; it feeds the type ID for category lookup, the library
	 * wrapper key and the label.
	 */
	private DeviceModel m_device;
	
	public DeviceWrapper(ObjectWrapperManager objectWrapperManager, DeviceModel device) {
		super(objectWrapperManager, true);
		initDevice(device);
	}

	private void initDevice(DeviceModel device) {
		m_device = device;
	}
	
	public DataCollection getParentCollection() {
		return null;
	}
	
	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}
	
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		return false;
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
		Vector<ObjectWrapper> vecChildren = new Vector<ObjectWrapper>();
		
		// The manager must be a ResourceManager; it supplies the resource type and the library
		// wrapper lookup.
		ResourceManager resManager = (ResourceManager) getManager();
		int deviceTypeId = m_device.getDeviceTypeID();
		
		// Only categories matching both this device's type ID and the manager's current resource
		// type are considered.
		Set<ResourceCategory> resourceCategories = 
				ResourceCategoryFinder.findAllHavingDeviceTypeAndResourceType(deviceTypeId, resManager.getResourceType());
		
		HashMap<ResourceLibrary, Set<ResourceCategory>> resourceLibraries = 
				new HashMap<ResourceLibrary, Set<ResourceCategory>>();
		
		// Groups categories by library, e.g. categories A and B in library L1 and C in L2 give
		// {L1: {A, B}, L2: {C}}; a library seen again reuses its existing set.
		for (ResourceCategory resourceCategory : resourceCategories){
			ResourceLibrary resLibrary = resourceCategory.getResourceLibrary();
			if (resourceLibraries.containsKey(resLibrary)) {
				resourceLibraries.get(resLibrary).add(resourceCategory);
			} else {
				Set<ResourceCategory> categorySet = new HashSet<ResourceCategory>();
				categorySet.add(resourceCategory);
				resourceLibraries.put(resLibrary, categorySet);
			}
		}
        // Child order follows HashMap key iteration, not the order in which categories were found.
        for (ResourceLibrary resourceLibrary : resourceLibraries.keySet()) {
        	ResourceLibraryWrapper wrapper;
        	// Categories without a library group under a null key, and that group gets no child
        	// node.
        	if (resourceLibrary == null) continue;
        	
        	// Library wrappers are looked up by device type ID, device ID and library, so each
        	// device gets its own wrapper even when two devices share a type.
        	vecChildren.addElement(
        			wrapper = (ResourceLibraryWrapper)((ResourceManager)getManager()).
			      		findWrapperByStringIDAndDataObject( m_device.getDeviceTypeID() + ":" + m_device.getDeviceID(), resourceLibrary ));
        	
        	// Each library wrapper is handed exactly the categories grouped for it plus this
        	// device, so the same library can show different categories under different devices.
        	wrapper.setCategorySet(resourceLibraries.get(resourceLibrary));
        	wrapper.setDevice(m_device);
				     	
		}
        
		return vecChildren;
	}
	
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}
	
	@Override
	public String toString() {
		// Label puts the jumper position in brackets before the device name, e.g. position 3 and
		// name "Panel" give "(3) Panel".
		return "(" + m_device.getDevice().getJumperPosition()+ ") " + m_device.getDevice().getName();
	}

	public Icon getIcon16(boolean selected, boolean expanded){
		return s_IMG_DEVICE;
	}
	
	// IDataInterest methods
    public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
    }

	public void renameEvent(String newName) {
	}

	public boolean validateRename(String newName) {		
		return true;
	}
	
	@Override
	public JPopupMenu getContextMenu() {
		return null;
	}

	public void changeCategory(String categoryName) {
	}
	
	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
	
	public void eventObjectDeleted(DataObject dataObject) {
	}
	
	public DeviceModel getDeviceModel() {
		return m_device;
	}

	/**
	 * Must run before anything relies on this node's data object, which stays unset until here.
	 */
	public void ensureDeviceLoaded() {
		DeviceModelManager deviceModelManager = DeviceAccessContext.getDefaultContext().getDeviceManager();
		// The device is loaded before setDataObject, so the data object is taken from the model
		// after loading.
		deviceModelManager.loadDevice(m_device);
        setDataObject(m_device.getDevice());				
	}
}
