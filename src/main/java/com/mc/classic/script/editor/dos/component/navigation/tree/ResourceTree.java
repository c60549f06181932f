package com.mc.classic.script.editor.dos.component.navigation.tree;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.obmodel.Device;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * ResourceTree is the navigation tree for resources.
 */
public class ResourceTree extends TreeBase implements IResourceTree {
	
	private ResourceManager m_resourceManager;
	private ResourceEditor m_resourceEditor;
	private ResourceEditor.ViewType m_viewType = ResourceEditor.ViewType.LIBRARY;

	/**
	 * Constructs the ResourceTree with the given parameters.
	 *
	 * @param resourceManager indicates the ResourceManager
	 * @param viewType indicates the ViewType for the tree
	 * @param resourceEditor indicates the ResourceEditor instance
	 */
	public ResourceTree(ResourceManager resourceManager, ResourceEditor.ViewType viewType, ResourceEditor resourceEditor) {

		// The second argument is false here, while NavigationResourceTree passes true.
		super(resourceManager.getRootWrapper(), false);
		addMouseListener(new TreeMouse(this, resourceManager.getMainFrame()));
		
		m_resourceManager = resourceManager;
		m_viewType = viewType;
		m_resourceEditor = resourceEditor;

		init();
	}
	
	private void init()
	{
	}
	
	/**
	 * updateTreeNode puts the foundNode back in the navigation tree
	 * so that the icons/labels etc will be correct based on the object
	 * the foundNode wraps.
	 *
	 * @param foundNode indicates the DefaultMutableTreeNode that needs to be updated
	 */
	protected void updateTreeNode(DefaultMutableTreeNode foundNode){
		
		// Removing the node and adding it back makes the tree redraw its icon and label from the
		// wrapped object. The node must have a parent, or the cast result is null and remove
		// fails.
		DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) foundNode.getParent ();
		nodeParent.remove(foundNode);
		addNode(nodeParent, foundNode, true);
	}
	
	@Override
	public void multiSelectionEvent(TreeObject newPrimary, Vector otherSelections) {
		m_resourceManager.selectionEvent(newPrimary, otherSelections);
	}
		
	@Override
	public void primarySelectionEvent(TreeObject newPrimary){
		
		// Selection events from a tree that is not the active view are ignored, so a hidden tree
		// cannot change the editor state.
		if (getViewType() == m_resourceEditor.getActiveView())
		{
			if (null !=  newPrimary ) {
				
				if (m_viewType == ResourceEditor.ViewType.DEVICE) {
				
					// Zero means no device. It stays zero for wrapper types that carry no device,
					// and then no device is selected.
					int deviceId = 0;
				
					if (newPrimary instanceof DeviceWrapper){
						
						DeviceWrapper wrapper = (DeviceWrapper) newPrimary;
						// The device has to be loaded before its data object ID is read.
						wrapper.ensureDeviceLoaded();
						m_resourceEditor.setCurrentDeviceWrapper(wrapper);
						deviceId = wrapper.getDataObject().getObjectID();					
					}
					else if (newPrimary instanceof ResourceCategoryWrapper){
						
						ResourceCategoryWrapper wrapper = (ResourceCategoryWrapper) newPrimary;
						m_resourceEditor.setCurrentResourceCategoryWrapper(wrapper);
						deviceId = wrapper.getDeviceId();
					}
					else if (newPrimary instanceof ResourceLibraryWrapper){
						
						ResourceLibraryWrapper wrapper = (ResourceLibraryWrapper) newPrimary;
						m_resourceEditor.setCurrentResourceLibraryWrapper(wrapper);
						deviceId = wrapper.getDeviceId();					
					}
					else if (newPrimary instanceof ResourceTypeWrapper){
						
						ResourceTypeWrapper wrapper = (ResourceTypeWrapper) newPrimary;
						m_resourceEditor.setCurrentResourceTypeWrapper(wrapper);
						deviceId = wrapper.getDeviceId();
					}
					else{
						// An unrecognised node clears the whole editor. Because deviceId stays 0,
						// no device selection follows.
						m_resourceEditor.reset(ResourceEditor.Reset.ALL);
					}					
					
					// Only positive IDs trigger a lookup, so a category, library or type wrapper
					// without a device leaves the device selection unchanged.
					if (deviceId > 0){
						
						Device device = ObjectMother.getInstance().getMainFrame().getDataAccess().findObject(Device.class, deviceId);
						LegacyDeviceModel dm = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(device);
						m_resourceEditor.selectDevice(dm);
					}
				}
				else{
					
					// In non-device views only resource bundle nodes set editor state; any other
					// node resets everything.
					if (newPrimary instanceof ResourceBundleWrapper){
						
						m_resourceEditor.setCurrentResourceWrapper((ResourceBundleWrapper) newPrimary);
					}
					else{
						m_resourceEditor.reset(ResourceEditor.Reset.ALL);
					}
				}
			}
		}		
	}
	
	public ResourceManager getResourceManager(){
		return m_resourceManager;
	}
	
	/**
	 * getCurrentResourceBundleWrapper provides the ResourceBundleWrapper currently
	 * selected in the tree, or null if nothing is selected or something else
	 * is selected.
	 *
	 * @return the selected ResourceBundleWrapper or null.
	 */
	public ResourceBundleWrapper getCurrentResourceBundleWrapper() {
		
		TreeObject object = getSelectedNode();		
		return (object instanceof ResourceBundleWrapper ? (ResourceBundleWrapper) object : null);		
	}
	
	/**
	 * getViewType provides the ViewType indicating the active/displayed tree. 
	 *
	 * @return the ViewType
	 */
	public ResourceEditor.ViewType getViewType()
	{
		// A null view type is reported as LIBRARY, which also keeps the active-view comparison
		// from failing on null.
		return m_viewType == null ? ResourceEditor.ViewType.LIBRARY : m_viewType; 
	}	
	
	public ResourceEditor getResourceEditor()
	{
		return m_resourceEditor;
	}
	
	public void removeAllChildren(MutableTreeNode treeNode)
	{
		// Children are walked from the last index down, so removing one does not shift the indexes
		// still to be visited. Each child's subtree is emptied before the child is taken out
		// through the model, so listeners see each removal.
		for (int i = (treeNode.getChildCount() - 1); i >=0; i--)
		{		
			if (treeNode.getChildAt(i) instanceof MutableTreeNode)
			{
				removeAllChildren((MutableTreeNode)treeNode.getChildAt(i));
			}
			
			// The cast assumes every child is a DefaultMutableTreeNode.
			m_treeModel.removeNodeFromParent((DefaultMutableTreeNode)treeNode.getChildAt(i));			
		}
	}
	
	public void removeAllChildren()
	{
		// Children are removed from the end for the same index-shift reason. The structure-change
		// event is fired once, after all removals.
		int cntr = m_rootTreeNode.getChildCount();
		
		while (--cntr >= 0)
		{
			TreeNode treeNode = m_rootTreeNode.getChildAt(cntr);
			
			if (treeNode instanceof MutableTreeNode)
			{
				removeAllChildren((MutableTreeNode) treeNode);
			}
		
			m_treeModel.removeNodeFromParent((DefaultMutableTreeNode)m_rootTreeNode.getChildAt(cntr));
		}
		
		m_treeModel.nodeStructureChanged(m_rootTreeNode);
		repaint();
	}
	
	
	/**
	 * showContextMenu indicates whether context menu for the object wrapper should be shown.
	 * 
	 * @param objWrapper indicates the object wrapper
	 * @return true indicates context menu should be shown, otherwise false
	 */	
	public boolean showContextMenu(ObjectWrapper objWrapper) {
		
		// In the device view, library and category nodes never show a context menu; every other
		// node in every view does.
		if (getViewType() == ResourceEditor.ViewType.DEVICE && (objWrapper instanceof ResourceLibraryWrapper || objWrapper instanceof ResourceCategoryWrapper)){
			return false;
		}
		
		return true;
	}	
}
