/*
 * Tree node for one device family; it wraps a DeviceFamily as its data object. When expanded, it
 * scans the global device list and keeps each device whose device type carries this family's ID
 * and whose manufacturer matches the one given through setManufacturer. It returns the wrappers
 * the manager already maps to those devices. setManufacturer must run before getChildrenVec,
 * because the filter dereferences m_manufacturer. Selection, copy and paste hooks all decline.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.DeviceFamily;
import com.mc.ui.framework.UIDefines;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 
 * This class represents a DeviceFamily wrapper, which contains a list of devices.
 * 
 */
public class DeviceFamilyWrapper extends ObjectWrapper {
	private static final Icon s_IMG_DEVICES = new ImageIcon(UIDefines.ICON16_DEVICES);

	private DeviceFamily m_deviceFamily;
	/**
	 * Manufacturer name used to filter children; it is not set by the constructor and stays null
	 * until setManufacturer is called.
	 */
	private String m_manufacturer;

	public DeviceFamilyWrapper(ObjectWrapperManager objectWrapperManager, DeviceFamily deviceFamily) {
		super(objectWrapperManager, true);
		initDeviceFamily(deviceFamily);
	}

	private void initDeviceFamily(DeviceFamily deviceFamily) {
		m_deviceFamily = deviceFamily;
		
		setDataObject(m_deviceFamily);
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
	
	public Vector getChildrenVec() {
		Vector<DeviceWrapper> children = new Vector<DeviceWrapper>();
		// Every device in the global list is checked on each expansion, so the cost grows with the
		// total device count, not with the family size.
		List<LegacyDeviceModel> devicelist = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList();
		for (LegacyDeviceModel dm : devicelist) {
					
			// A device must match on both family ID and manufacturer; the manufacturer test
			// ignores case, so "abc" set here matches a type reporting "ABC".
			if (m_deviceFamily.getID() == dm.getDevice().getDeviceType().getDeviceFamilyID() && 
					m_manufacturer.equalsIgnoreCase(dm.getDevice().getDeviceType().getManufacturer())) {
					// The cast assumes the manager maps each device to a DeviceWrapper.
					children.add((DeviceWrapper) getManager().findWrapper(dm.getDevice()));			
			}
		}
		
		return children;
	}
	
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}
	
	public String toString() {
		return m_deviceFamily.getName();
	}
	
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}

	public Icon getIcon16(boolean selected, boolean expanded){
		return s_IMG_DEVICES;
	}
	
	public void setManufacturer(String m_manufacturer) {
		this.m_manufacturer = m_manufacturer;
	}
	
	
	public int getSortPriority() {
		return 1;
	}

}
