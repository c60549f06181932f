/*
 * Builds the right-click menu for the resource tree's root node and handles its one command. The
 * menu gets an "Add Library" item only when the tree is in the library view; in other views the
 * menu stays empty. Choosing the item creates a library inside a data-access transaction and names
 * it with the next free "Untitled" name. It then commits, and after that selects the new tree node
 * and starts renaming it.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.RootWrapper;
import com.mc.classic.script.editor.dos.util.ResourceLibraryFinder;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceLibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu of the resource tree's root: in the library view it adds a resource library.
 */
public class ResourceRootMenu extends JPopupMenu implements ActionListener {
    private static final long serialVersionUID = 1L;

    private final ResourceManager m_resourceManager;
    private final RootWrapper m_rootWrapper;
    private JMenuItem m_addResourceLibrary;

    public ResourceRootMenu(ResourceManager resourceManager, RootWrapper rootWrapper) {
        m_resourceManager = resourceManager;
        m_rootWrapper = rootWrapper;
        // The cast requires the root wrapper's tree to implement IResourceTree. In other views
        // m_addResourceLibrary stays null, and the source check in actionPerformed then ignores
        // every event.
        if (((IResourceTree) m_rootWrapper.getTree()).getViewType() == ResourceEditor.ViewType.LIBRARY) {
            m_addResourceLibrary = new JMenuItem("Add Library");
            m_addResourceLibrary.addActionListener(this);
            add(m_addResourceLibrary);
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() != m_addResourceLibrary) {
            return;
        }
        DataAccess da = m_resourceManager.getDataAccess();
        try {
            da.beginTransaction("Add Library");
            ResourceLibrary library = new ResourceLibrary(da, da.getCustomer(), true);
            // The name is set before the commit, so the library is stored with its name in the
            // same transaction.
            library.setName(ResourceLibraryFinder.getNextAvailableName("Untitled"));
            da.commit();
            // The new library is selected and opened for renaming once its node exists.
            ObjectWrapper wrapper = m_resourceManager.findWrapper(library);
            if (wrapper != null && wrapper.getTree() != null) {
                wrapper.selectInTree();
                wrapper.renameInTree();
            }
        } catch (Exception ex) {
            // An exception anywhere in this block rolls the transaction back and is only logged;
            // the user sees no message.
            da.rollback();
            Log.error(ex);
        }
    }
}
