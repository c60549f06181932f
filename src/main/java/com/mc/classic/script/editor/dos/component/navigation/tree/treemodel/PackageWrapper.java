/*
 * Tree node for a package instance, set as its data object. Its children are the wrappers for the
 * devices in that package. For each package device it looks up the global device model by device
 * ID, skips devices without a model or without a loaded descriptor, and asks the ResourceManager
 * for the wrapper of the remaining models. Label, icon and a sort priority of 1 complete the node;
 * selection, copy and paste hooks decline.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.globalsupport.GlobalDeviceModelSupport;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class represents a package instance wrapper, which contains a list of devices in the package.
 */
public class PackageWrapper extends ObjectWrapper {
	private static final Icon s_IMG_PACKAGE = new ImageIcon(UIDefines.IMG_PACKAGE);
	
	/**
	 * Empty manufacturer marker, also the value compared against when choosing which wrapper
	 * lookup to use.
	 */
	private static final String s_STR_EMPTY = "";
	private static final String s_STR_UNDERSCORE = "_";

	private PackageInstance m_packageInstance;

	public PackageWrapper(ObjectWrapperManager objectWrapperManager, PackageInstance packageInstance) {
		super(objectWrapperManager, false);
		m_packageInstance = packageInstance;
		setDataObject(m_packageInstance);
	}
	
	public DataCollection getParentCollection() {
		return null;
	}
	
	public Vector getChildrenVec() {
		Vector<ObjectWrapper> vecChildren = new Vector<ObjectWrapper>();
		
		GlobalDeviceModelSupport globalDeviceModelSupport = ClassicUICommons.getInstance().getGlobalDeviceModelSupport();
		// The manager must be a ResourceManager for the string-ID lookup.
		ResourceManager manager = (ResourceManager) getManager();
		int packageInstanceID = m_packageInstance.getID();
		LegacyDeviceModel dm = null;		
		String idString = null;
		String manufacturer = null;
		
		// One child is added per qualifying package device, in the order the package lists them.
		for (PackageInstanceDevice pkgDev : m_packageInstance.getPackageInstanceDevices()) {
			dm = globalDeviceModelSupport.getDeviceModel(pkgDev.getDeviceID());
			// Devices with no global model, or whose descriptor has not been loaded yet, produce
			// no child.
			if (dm != null && dm.getDeviceModel().isDescriptorLoaded()) {
				manufacturer = s_STR_EMPTY;
				// Builds a key in the "packageID_manufacturer" form that ManufacturerWrapper
				// parses, e.g. package 7 gives "7_" with an empty manufacturer.
				idString = packageInstanceID + s_STR_UNDERSCORE + manufacturer;
				// An empty manufacturer selects the wrapper for the device model itself; otherwise
				// the node keyed by the combined ID string is used.
				if (manufacturer == null || s_STR_EMPTY.equals(manufacturer)) {					
					vecChildren.add(manager.findWrapper(dm.getDeviceModel()));
				} else {
					vecChildren.add(manager.findWrapperByStringID(idString));
				}
			}
		}
		
		return vecChildren;
	}
	
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}
	
	public String toString() {
		// Label is the package instance name.
		return 	m_packageInstance.getName();
		
	}
	
	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	public void cloneObjectsRecurse(Vector cloneObjects) {
	}

	public ObjectWrapper cloneWrapperForCopy() {
		return null;
	}

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects,	ObjectWrapper pasteTarget) {
		return null;
	}

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean bCut) {
		return 0;
	}
	
	public void pastePostProcess(ObjectWrapper pasteTarget) {}

	/**
	 * Returns the icon associated with the node.  
	 * 
	 * @param selected - Whether the node is selected or not.
	 * @param expanded - Whether the node is expanded or not. 
	 * @return the icon associated with the DataObject as represented by the node.
	 */
	public Icon getIcon16(boolean selected, boolean expanded){
		return s_IMG_PACKAGE;
	}
	
	public int getSortPriority() {
		return 1;
	}
}
