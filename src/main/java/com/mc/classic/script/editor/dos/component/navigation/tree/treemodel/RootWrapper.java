/*
 * Provides the top node of the resource tree, whose children and title depend on the tree's view
 * type. In the library view the children are wrappers of the customer's resource libraries; in the
 * device view they are wrappers of the customer's package instances, filtered by user role. The
 * two getDeviceFamilyWrapper methods find the wrapper of a device family either from its ID or
 * from a device. Copy and paste are refused, and a context menu is built only when the tree allows
 * one for this node.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.ResourceRootMenu;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceFamily;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.ResourceLibrary;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class RootWrapper extends ObjectWrapper {
	private static final String s_STR_BY = "( By ";
	private static final String s_STR_LIBRARY = "Library";
	private static final String s_STR_DEVICE = "Device ";
	private static final String s_STR_CLOSEPARAM = " )";
	
	private static ImageIcon s_IMG_FOLDER_OPEN = new ImageIcon(UIDefines.IMG_STREE_ROOT_OPEN);
	private static ImageIcon s_IMG_FOLDER_CLOSED = new ImageIcon(UIDefines.IMG_STREE_ROOT_CLOSED);

	public RootWrapper(ObjectWrapperManager manager) {
		super(manager, false);
	}

	@Override
	public DataCollection getParentCollection() {
		return null;
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	public ObjectWrapper cloneWrapperForCopy() {
		return null;
	}

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		return null;
	}

	public void cloneObjectsRecurse(Vector cloneObjects) {
		cloneChildren(cloneObjects);
	}

	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	public DataCollection getPasteCollection() {
		return null;
	}

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		return 0;
	}

	public Vector getChildrenVec() {
		final Vector<ObjectWrapper> vecChildren = new Vector<ObjectWrapper>();
		// The view type decides which kind of child is listed; a view other than LIBRARY or DEVICE
		// gives an empty vector.
		final IResourceTree tree = (IResourceTree)getTree();
		switch (tree.getViewType()) {
			case LIBRARY: {
				final DataObject[] objArr = getDataAccess().getCustomer().getResourceLibrarys();
				for (int i = 0; i < objArr.length; i++) {
					final ResourceLibrary resourceLibrary = (ResourceLibrary)objArr[i];					
					vecChildren.addElement(getManager().findWrapper(resourceLibrary));
				}
				break;
			}
			case DEVICE: {
				final ResourceManager manager = (ResourceManager)getManager();
				for (CustomerPackageInstance instance : getDataAccess().getCustomer().getCustomerPackageInstances()) {
					final PackageInstance packageInstance = instance.getPackageInstance();
					if (packageInstance == null) {
						//--
						//--	Orphan. Do nothing with it!
						//--
						continue;
					}
					//-- category 1 is only shown to support and privileged users
					if (StaticCustomerModel.isRoleSupportUser() || StaticCustomerModel.isMCPrivilegedUser()
							|| packageInstance.getPackageInstanceCategory() != 1) {
						// The wrapper added is the one for the package instance itself, not for
						// the customer package instance that links it to the customer.
						vecChildren.add(manager.findWrapper(instance.getPackageInstance()));
					}
				}
				break;
			}
		}
		return vecChildren;
	}
	
	public ObjectWrapper getDeviceFamilyWrapper(int deviceFamilyId) {
		// The family is looked up by ID in global data; an unknown ID returns null instead of a
		// wrapper.
		DeviceFamily devF = getDataAccess().getGlobalData().findObject(DeviceFamily.class, deviceFamilyId);
		if(devF != null) {
			return getManager().findWrapper(devF);
		}
		return null;
	}

	public ObjectWrapper getDeviceFamilyWrapper(Device device) {
		// The family is reached through the device's type, so the device must have a type; a type
		// without a family yields null.
		DeviceFamily devF = device.getDeviceType().getDeviceFamily();
		if(devF != null) {
			return getManager().findWrapper(devF);
		}
		return null;
	}
	
	@Override
	public JPopupMenu getContextMenu() {
		// The tree decides through showContextMenu whether this node gets a menu; when it does, a
		// new ResourceRootMenu is built on each call.
		return ((IResourceTree)getTree()).showContextMenu(this) ? new ResourceRootMenu((ResourceManager)getManager(), this) : null;
	}

	public Icon getIcon16(boolean selected, boolean expanded) {
		// The open folder icon marks the expanded root and the closed one the collapsed root; the
		// selected state does not change the icon.
		return (expanded ? s_IMG_FOLDER_OPEN : s_IMG_FOLDER_CLOSED);
	}

	@Override
	public String toString() {
		final IResourceTree tree = (IResourceTree)getTree();
		// The title is the resources message followed by the view name in brackets, for example
		// the message then "( By Library )" in the library view; in the device view the trailing
		// space of the device label leaves two spaces before the closing bracket.
		final StringBuilder title = new StringBuilder(Messages.MSG_COMPONENT_RESOURCES);
		title.append(s_STR_BY );
		switch (tree.getViewType()) {
			case LIBRARY : title.append(s_STR_LIBRARY); break;
			case DEVICE : title.append(s_STR_DEVICE); break;
		}
		title.append(s_STR_CLOSEPARAM);
		return title.toString();
	}

	/** returns true if the DataObject concern this wrapper */
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
}
