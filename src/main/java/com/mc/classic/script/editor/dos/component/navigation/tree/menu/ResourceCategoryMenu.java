/*
 * Builds the context menu for a resource category node: rename, add sub-category, delete category,
 * and an optional submenu for creating resources. init shows that submenu only when
 * showNewResource is true and the category has no positive device type id, and the manager's
 * resource type decides which entries it holds. actionPerformed dispatches on the event source.
 * Delete refuses while the category or any descendant category holds bundles. Add category creates
 * a child category, and any other source must be one of the new-resource items. After a create,
 * the new node is looked up through the resource manager, selected and put into rename mode, and
 * every write sits inside a DataAccess transaction that is rolled back on failure.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.util.ResourceCategoryFinder;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ResourceCategoryMenu extends JPopupMenu implements ActionListener
{

    /**
     * Used to pick which new-resource entries to offer and to find the tree node of anything
     * created.
     */
    private ResourceManager m_resourceManager;
    /**
     * The category node whose object ID, device type, library and manager drive every action.
     */
    private ResourceCategoryWrapper m_objWrapper;
    private JMenuItem m_rename, m_delete, m_addResourceCategory;
    private JMenu m_newItem;
    /**
     * The five new-resource fields below are only assigned for the types offered; a field left
     * null never equals an event source, so its branch in actionPerformed simply never matches.
     */
    private JMenuItem m_newImageResource;
    private JMenuItem m_newKeyResource;
    private JMenuItem m_newVariableResource;
    private JMenuItem m_newMacroResource;
    private JMenuItem m_newTextResource;

    private static final ImageIcon IMG_RENAME = new javax.swing.ImageIcon(UIDefines.IMG_RENAME);
    private static final ImageIcon IMG_IMAGE = new javax.swing.ImageIcon(UIDefines.IMG_IMAGE);
    private static final ImageIcon IMG_KEY = new javax.swing.ImageIcon(UIDefines.IMG_KEY);
    private static final ImageIcon IMG_VARIABLE = new javax.swing.ImageIcon(UIDefines.IMG_VARIABLE);
    private static final ImageIcon IMG_MACRO = new javax.swing.ImageIcon(UIDefines.IMG_MACRO);
    private static final ImageIcon IMG_TEXT = new javax.swing.ImageIcon(UIDefines.IMG_TEXT);
    private static final ImageIcon IMG_ADD_RESOURCE = new javax.swing.ImageIcon(UIDefines.IMG_ADD_RESOURCE);
    private static final ImageIcon IMG_ADD_CATEGORY = new javax.swing.ImageIcon(UIDefines.IMG_ADD_CATEGORY);
    private static final ImageIcon IMG_DELETE_CATEGORY = new javax.swing.ImageIcon(UIDefines.IMG_DELETE_CATEGORY);
    private static final Icon s_IMG_CATEGORY = new javax.swing.ImageIcon(UIDefines.IMG_CATEGORY);

    /**
     * Creates a ResourceCategoryMenu
     */
    public ResourceCategoryMenu(ResourceManager resourceManager, ResourceCategoryWrapper objWrapper, boolean showNewResource)
    {
        m_resourceManager = resourceManager;
        this.m_objWrapper = objWrapper;
        init(showNewResource);
    }

    private void init(boolean showNewResource)
    {
        m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME, IMG_RENAME);
        m_rename.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Rename has its own listener, so actionPerformed never sees this item.
                m_objWrapper.renameInTree();
            }
        });
        
        // The delete listener is attached later, after the optional submenu is built; the item is
        // added last so the order is submenu, separator, rename, add category, delete.
        m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_CATEGORY, IMG_DELETE_CATEGORY);
        
        m_addResourceCategory = new JMenuItem(Messages.MSG_COMPONENT_ADD_CATEGORY, IMG_ADD_CATEGORY);
        m_addResourceCategory.addActionListener(this); 
        
        // A category with device type id 0 or below gets the submenu; for example, id 3 hides it
        // even when showNewResource is true.
        if (showNewResource && m_objWrapper.getDeviceTypeId() <= 0){
            m_newItem = new JMenu(Messages.MSG_COMPONENT_CREATE_RESOURCE_OF_TYPE);
            m_newItem.setIcon(IMG_ADD_RESOURCE);
            
            // Offer only the manager's resource type, or every type when none is fixed
            switch (m_resourceManager.getResourceType()){
	            case IMAGE:
	                m_newItem.add(m_newImageResource = new JMenuItem(Messages.MSG_COMPONENT_IMAGE_2, IMG_IMAGE));
	                m_newImageResource.addActionListener(this);
	                break;
	            case KEY:
	                m_newItem.add(m_newKeyResource = new JMenuItem(Messages.MSG_COMPONENT_KEY_3, IMG_KEY));
	                m_newKeyResource.addActionListener(this);
	                break;
	            case VARIABLE:
	                m_newItem.add(m_newVariableResource = new JMenuItem(Messages.MSG_COMPONENT_VARIABLE_3, IMG_VARIABLE));
	                m_newVariableResource.addActionListener(this);
	                break;
	            case TEXT:
	                m_newItem.add(m_newTextResource = new JMenuItem(Messages.MSG_COMPONENT_TEXT_2, IMG_TEXT));
	                m_newTextResource.addActionListener(this);
	                break;
	            case MACRO:
	                m_newItem.add(m_newMacroResource = new JMenuItem(Messages.MSG_COMPONENT_MACRO_3, IMG_MACRO));
	                m_newMacroResource.addActionListener(this);
	                break;
                // With no fixed type all five entries are added, using a different set of message
                // keys from the single-type cases.
                default:
                	m_newItem.add(m_newImageResource = new JMenuItem(Messages.MSG_COMPONENT_IMAGE, IMG_IMAGE));
                	m_newItem.add(m_newKeyResource = new JMenuItem(Messages.MSG_COMPONENT_KEY_2, IMG_KEY));
                	m_newItem.add(m_newVariableResource = new JMenuItem(Messages.MSG_COMPONENT_VARIABLE_2, IMG_VARIABLE));
                	m_newItem.add(m_newTextResource = new JMenuItem(Messages.MSG_COMPONENT_TEXT, IMG_TEXT));
                	m_newItem.add(m_newMacroResource = new JMenuItem(Messages.MSG_COMPONENT_MACRO_2, IMG_MACRO));
                	
                	m_newImageResource.addActionListener(this);
                	m_newKeyResource.addActionListener(this);
                	m_newVariableResource.addActionListener(this);
                	m_newTextResource.addActionListener(this);
                	m_newMacroResource.addActionListener(this);
                	break;
            }
            
            add(m_newItem);
            addSeparator();
        }
        
        m_delete.addActionListener(this);
        add(m_rename);
        add(m_addResourceCategory);
        add(m_delete);
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {    	
        // Both ids are read up front. resourceCategoryId becomes the new bundle's category and
        // deviceTypeId decides whether an instance and device-type link are created.
        int resourceCategoryId = m_objWrapper.getDataObject().getObjectID();
        int deviceTypeId = m_objWrapper.getDeviceTypeId();
        ResourceManager resMgr = null;
        // resMgr is non-null only when the wrapper's manager is a ResourceManager, and that gates
        // the select-and-rename step after a resource is created.
        if (m_objWrapper.getManager() instanceof ResourceManager) 
        	resMgr = (ResourceManager) m_objWrapper.getManager();
        Object source = event.getSource();
        DataAccess da = ObjectMother.getInstance().getMainFrame().getDataAccess();
        if (source.equals(m_delete))
        {
            ResourceCategory resCat = (ResourceCategory) m_objWrapper.getDataObject();
            if (resCat != null)
            {
                // Direct bundles are checked before descendants, so the two refusals show
                // different messages.
                if (resCat.getResourceBundles().length > 0)
                {
                    JOptionPane.showMessageDialog(ObjectMother.getInstance().getMainFrame(),
                    		Messages.MSG_COMPONENT_THERE_ARE_RESOURCES_UNDER_CURRENT_CATEGORY_PLEASE_CHANGE_THEIR_CATEGORY_FIRST,
                    		Messages.MSG_COMPONENT_CANNOT_DELETE_CATEGORY, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Every descendant category wrapper is gathered, starting from a fresh empty set,
                // and the delete is refused if any of them still holds a bundle.
                Set<ResourceCategoryWrapper> objectWrappers = ResourceCategoryFinder.findChildrenCategoryWrappers(m_objWrapper, new HashSet<ResourceCategoryWrapper>());
                for (ResourceCategoryWrapper wrapper : objectWrappers)
                {
                    if (wrapper.getResourceBundles().length > 0)
                    {
                        JOptionPane.showMessageDialog(ObjectMother.getInstance().getMainFrame(),
                        		Messages.MSG_COMPONENT_THERE_ARE_RESOURCES_UNDER_CURRENT_CATEGORY_TREE_PLEASE_CHANGE_CATEGORY_FIRST,
                        		Messages.MSG_COMPONENT_CANNOT_DELETE_CATEGORY_2, JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // Only an explicit YES deletes; NO or closing the dialog leaves everything
                // untouched.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
                		Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_DELETE_THIS_CATEGORY, 
                		Messages.MSG_COMPONENT_CONFIRM_DELETE_2, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
                {
                    try
                    {
                        // The category and all its descendants are deleted in one transaction, so
                        // a failure on any of them rolls the whole delete back.
                        da.beginTransaction(Messages.MSG_COMPONENT_DELETE_CATEGORY_2);
                        resCat.delete();
                        // The descendants are looked up again here rather than reusing the set
                        // from the check above.
                        for (ResourceCategoryWrapper wrapper : ResourceCategoryFinder.findChildrenCategoryWrappers(m_objWrapper, new HashSet<ResourceCategoryWrapper>()))
                        {
                            wrapper.getDataObject().delete();
                        }
                        da.commit();
                    }
                    catch (Exception ex)
                    {
                        // Errors are rolled back and logged only; no dialog tells the user the
                        // delete failed.
                        da.rollback();
                        Log.error(ex);
                    }
                }
            }
        }
        else if (source.equals(m_addResourceCategory))
        {
            try
            {
                da.beginTransaction(Messages.MSG_COMPONENT_ADD_CATEGORY_2);
                // The new category lives in the same library as this one, and its parent id is
                // this wrapper's id, so it nests one level below.
                ResourceCategory rc = new ResourceCategory(da, m_objWrapper.getResourceCategory().getResourceLibrary(), true);
                rc.setCategoryname(ResourceCategoryFinder.getNextAvailableName(Messages.MSG_COMPONENT_UNTITLED_2));
                rc.setResourceLibraryID(m_objWrapper.getResourceLibraryID());
                rc.setParentResourceCategoryID(m_objWrapper.getID());
                da.commit();
                // The tree lookup happens only after commit, and selecting before renaming puts
                // the rename editor on the new node.
                if (m_resourceManager != null)
                {
                	ObjectWrapper obWrap = m_resourceManager.findWrapper(rc);
                    if (obWrap != null && obWrap.getTree() != null)
                    {
                    	obWrap.selectInTree();
                    	obWrap.renameInTree();
                    }
                }
            }
            catch (Exception ex)
            {
                da.rollback();
                Log.error(ex);
            }
        }
        else {
        	// The source is mapped to a ResourceID. An unknown source throws before any
        	// transaction begins, so nothing needs a rollback.
        	ResourceID resourceID;
            if (source.equals(m_newImageResource))
            	resourceID = ResourceID.IMAGE;
            else if (source.equals(m_newKeyResource))
            	resourceID = ResourceID.KEY;
            else if (source.equals(m_newVariableResource))
            	resourceID = ResourceID.VARIABLE;
            else if (source.equals(m_newMacroResource))
            	resourceID = ResourceID.MACRO;
            else if (source.equals(m_newTextResource))
            	resourceID = ResourceID.TEXT;
            else 
            	throw new RuntimeException(Messages.MSG_COMPONENT_THIS_SHOULD_NEVER_HAPPEN);
            try
            {
                da.beginTransaction(Messages.MSG_COMPONENT_ADD_RESOURCE);
                // The bundle is created in the category's library, and its name comes from
                // ResourceFinder using the type id, so names stay unique per resource type.
                ResourceBundle newResBundle = new ResourceBundle(da, m_objWrapper.getResourceCategory().getResourceLibrary(), true);
                newResBundle.setName(ResourceFinder.getNextAvailableName("Untitled", resourceID.id, da));
                newResBundle.setResourceTypeID(resourceID.id);
                newResBundle.setResourceCategoryID(resourceCategoryId);
                // Associate a device type only when the category belongs to one
                if (deviceTypeId > 0){
                    // The instance starts as not implemented and is tied to the device type found
                    // through DataAccess by deviceTypeId, in the same transaction as the bundle.
                    ResourceInstance resourceInstance = new ResourceInstance(da, newResBundle, true);
                    resourceInstance.setIsImplemented(false);
                    resourceInstance.setResourceBundle(newResBundle);
                    ResourceInstanceDeviceType resInstDeviceType = new ResourceInstanceDeviceType(da, newResBundle, true);
                    resInstDeviceType.setDeviceTypeID(da.findObject(DeviceType.class, deviceTypeId).getID());
                    resInstDeviceType.setResourceInstance(resourceInstance);
                }
                da.commit();
                if (resMgr != null)
                {
                    ObjectWrapper obWrap = m_resourceManager.findWrapper(newResBundle);
                    if (obWrap != null && obWrap.getTree() != null)
                    {
                        obWrap.selectInTree();
                        obWrap.renameInTree();
                    }
                }
            }
            catch (Exception e)
            {
                // This handler logs before rolling back, the reverse of the order used by the
                // category handlers.
                Log.error(e);
                da.rollback();
            }
        }
    }
}
