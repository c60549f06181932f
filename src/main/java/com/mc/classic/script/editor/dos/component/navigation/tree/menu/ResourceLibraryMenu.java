/*
 * Builds the context menu for a resource library node. Items exist only when the tree's view type
 * is LIBRARY; in every other view the menu is empty and the item fields stay null. Adding a
 * category creates a category in this library with parent id 0, then selects it and starts
 * renaming it. Deleting first refuses while any category found under the library holds bundles,
 * then asks for confirmation. It then deletes the library and those categories in one transaction.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.util.ResourceCategoryFinder;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceLibrary;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ResourceLibraryMenu extends JPopupMenu implements ActionListener{

    private ResourceManager m_resourceManager;
    private ResourceLibraryWrapper m_resourceLibrary;
    private JMenuItem m_rename, m_addResourceCategory, m_deleteResourceLibrary;
    
    private static final ImageIcon IMG_RENAME = new javax.swing.ImageIcon(UIDefines.IMG_RENAME);
    private static final ImageIcon IMG_ADD_CATEGORY = new javax.swing.ImageIcon(UIDefines.IMG_ADD_CATEGORY);
    private static final ImageIcon IMG_DELETE_RESOURCE_LIBRARY = new javax.swing.ImageIcon(UIDefines.IMG_DELETE_RESOURCE_LIBRARY);

    public ResourceLibraryMenu(ResourceManager resourceManager, ResourceLibraryWrapper resourceLibraryWrapper){
        m_resourceManager = resourceManager;
        m_resourceLibrary = resourceLibraryWrapper;

        // The wrapper's tree is cast to IResourceTree, so it must implement that interface to read
        // the view type.
        switch(((IResourceTree)m_resourceLibrary.getTree()).getViewType()){
        case LIBRARY:
            m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME, IMG_RENAME);
            // Rename uses its own listener, so actionPerformed only sees the add and delete items.
            m_rename.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    m_resourceLibrary.renameInTree();
                }
            });
            
            m_addResourceCategory = new JMenuItem(Messages.MSG_COMPONENT_ADD_CATEGORY, IMG_ADD_CATEGORY);
            m_addResourceCategory.addActionListener(this);

            m_deleteResourceLibrary = new JMenuItem(Messages.MSG_COMPONENT_DELETE_RESOURCE_LIBRARY, IMG_DELETE_RESOURCE_LIBRARY);
            m_deleteResourceLibrary.addActionListener(this);

            add(m_rename);
            add(m_addResourceCategory);
            add(m_deleteResourceLibrary);
            break;
        default:
            //do nothing
            break;
        }

    }
    
    public void actionPerformed(ActionEvent event){
        Object source = event.getSource();
        DataAccess da = ObjectMother.getInstance().getMainFrame().getDataAccess();
        // equals is called on the fields, which are non-null whenever the menu has items, because
        // all three are created together in the LIBRARY case.
        if (m_addResourceCategory.equals(source)){
            try{
                da.beginTransaction("Add Category");
                ResourceCategory rc = new ResourceCategory(da, (ResourceLibrary)m_resourceLibrary.getDataObject(), true);
                rc.setCategoryname(ResourceCategoryFinder.getNextAvailableName("Untitled"));
                rc.setResourceLibraryID(m_resourceLibrary.getID());
                // Parent id 0 is used instead of a category id, unlike the category menu, so the
                // new category has no parent category.
                rc.setParentResourceCategoryID(0);
                da.commit();
                if (m_resourceManager != null){
                	ObjectWrapper obWrap = m_resourceManager.findWrapper(rc);
                    if (obWrap != null && obWrap.getTree() != null){
                    	obWrap.selectInTree();
                    	obWrap.renameInTree();
                    }
                }
            }catch(Exception ex){
                da.rollback();
                Log.error(ex);
            }
        }else if (m_deleteResourceLibrary.equals(source)){
            // Only category wrappers are inspected; any one holding a bundle blocks the whole
            // delete.
            Set<ResourceCategoryWrapper> categoryWrappers = ResourceCategoryFinder.findChildrenCategoryWrappers(m_resourceLibrary, new HashSet<ResourceCategoryWrapper>());
            for (ResourceCategoryWrapper wrapper : categoryWrappers){
                if (wrapper.getResourceBundles().length > 0){
                    JOptionPane.showMessageDialog(ObjectMother.getInstance().getMainFrame(), 
                    		Messages.MSG_COMPONENT_THERE_ARE_RESOURCES_UNDER_CURRENT_LIBRARY_PLEASE_CHANGE_CATEGORY_TO_ANOTHER_LIBRARY_FIRST, 
                    		Messages.MSG_COMPONENT_CANNOT_DELETE_RESOURCE_LIBRARY, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            // Anything other than YES returns at once, before a transaction is opened.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(ObjectMother.getInstance().getMainFrame(),
            		Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_DELETE_THIS_RESOURCE_LIBRARY, 
            		Messages.MSG_COMPONENT_CONFIRM_DELETE_3, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)){
                return;
            }

            try{
                da.beginTransaction("Delete Resource Library");
                // The library and the category wrappers collected for the check are deleted
                // together, so a failure rolls back all of them.
                m_resourceLibrary.getDataObject().delete();
                for (ResourceCategoryWrapper wrapper : categoryWrappers){
                    wrapper.getDataObject().delete();
                }
                da.commit();
            }catch(Exception ex){
                // Failures are rolled back and logged without telling the user.
                da.rollback();
                Log.error(ex);
            }
        }
    }
}
