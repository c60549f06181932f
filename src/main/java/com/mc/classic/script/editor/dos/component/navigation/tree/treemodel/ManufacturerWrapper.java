/*
 * Tree node for a manufacturer within a package. It is built from one string of the form
 * "packageInstanceID_manufacturer". The constructor splits that string once, keeping the numeric
 * part as the package instance ID and the text after the first underscore as the displayed name.
 * Selection, copy and paste hooks all decline, and the sort priority is 1.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.DeviceFamily;
import com.mc.ui.framework.UIDefines;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 
 * This class represents a manufacturer wrapper within a package.
 * 
 */
public class ManufacturerWrapper extends ObjectWrapper {
	private static final Icon s_IMG_MANUFACTURER = new ImageIcon(UIDefines.IMG_MANUFACTURER);

	private static final String s_STR_EMPTY = "";
	private static final String s_STR_UNDERSCORE = "_";
	/**
	 * Stays 0, the int default, when the leading part is not a number.
	 */
	private int m_packageInstanceID;
	private String m_manufacturer;

	public ManufacturerWrapper(ObjectWrapperManager objectWrapperManager, String manufacturer) {
		super(objectWrapperManager, false);
		// Example: "12_Foo" gives ID 12 and name "Foo"; "12_Foo_Bar" also gives "Foo", since only
		// the second piece is kept.
		String[] values = manufacturer.split(s_STR_UNDERSCORE);
		// Any parse failure is swallowed, so a malformed prefix such as "x_Foo" still builds a
		// node, with ID 0.
		try {
			m_packageInstanceID = Integer.parseInt(values[0]);
		} catch (Exception e) {
		}
		// With no underscore, e.g. "12", the name is the empty string.
		m_manufacturer = (values.length > 1? values[1] : s_STR_EMPTY);
	}
	
	public DataCollection getParentCollection() {
		return null;
	}
	
	public Vector getChildrenVec() {
		Vector<ObjectWrapper> children = new Vector<ObjectWrapper>();		
		Set<ObjectWrapper> wrappers = new HashSet<ObjectWrapper>();
		
		DeviceFamilyWrapper temp = null;
		DeviceFamily deviceFamily = null;
		
		ClassicUICommons.getInstance().getGlobalDeviceModelSupport().
												getDevicesForPackageInstance(m_packageInstanceID);
		
		children.addAll(wrappers);

		return children;
	}

	
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}
	
	public String toString() {
		// Label is only the manufacturer part, never the package ID.
		return m_manufacturer;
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
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects,
			ObjectWrapper pasteTarget) {
		
		return null;
	}

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean bCut) {
		
		return 0;
	}
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}

	public Icon getIcon16(boolean selected, boolean expanded){
		return s_IMG_MANUFACTURER;
	}
	
	public int getSortPriority() {
		return 1;
	}

}
