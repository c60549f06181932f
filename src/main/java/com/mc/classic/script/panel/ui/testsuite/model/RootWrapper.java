/*
 * Acts as the top node of a tree of object wrappers and owns one ProjectsWrapper, created during
 * construction. That wrapper is returned as its only child once the data access tracks at least
 * one Project. The copy, paste, compatibility and context-menu hooks return null, false or 0, so
 * the root cannot be copied, pasted into or given a menu. cloneObjectsRecurse still passes on to
 * cloneChildren. The icon switches between an open and a closed root image depending on whether
 * the node is expanded.
 */
package com.mc.classic.script.panel.ui.testsuite.model;

import com.mc.classic.script.panel.model.ProjectsWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.ui.framework.UIDefines;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Is the root wrapper in the tree.
 */
public class RootWrapper extends ObjectWrapper {
    /**
     * Loaded once and shared by every instance.
     */
    private static ImageIcon s_folderOpen = new ImageIcon(UIDefines.IMG_STREE_ROOT_OPEN);
    private static ImageIcon s_folderClosed = new ImageIcon(UIDefines.IMG_STREE_ROOT_CLOSED);
    
    protected ProjectsWrapper m_projectsWrapper = null;

    public RootWrapper(ObjectWrapperManager manager) {
        super(manager, false);
        // This protected hook runs from the constructor, after the super constructor has stored
        // the manager that getManager() returns. A subclass override runs before that subclass's
        // own field initializers.
        createMacroAndProjectWrapper();
    }
    
    protected void createMacroAndProjectWrapper() {
        m_projectsWrapper = new ProjectsWrapper(getManager());
    }
    
    /**
     * Gets the projects wrapper.
     * @return The projects wrapper.
     */
    public ProjectsWrapper getProjectsWrapper() { return m_projectsWrapper; }
    
    /**
     * As the root, it has no parent collection.
     */
    public DataCollection getParentCollection() { return null; }

    public boolean checkSelectionCompatibility(ObjectWrapper checkObject) { return false; }

    public ObjectWrapper cloneWrapperForCopy() { return null; }

    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects) { return null; }

    /**
     * The root is never cloned itself (cloneWrapperForCopy returns null), but cloning still
     * descends into its children.
     */
    public void cloneObjectsRecurse(Vector cloneObjects) {
        cloneChildren(cloneObjects);
    }
    
    public boolean checkPasteCompatibility(ObjectWrapper checkObject) { return false; }

    public DataCollection getPasteCollection() { return null; }

    public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) { return 0; }

    /**
     * Builds a new vector on each call. When no Project is tracked the vector is empty, so the
     * root shows with no children.
     */
    public Vector getChildrenVec() {
        Vector vecChildren = new Vector();

        if (getDataAccess().getTrackingObjects(Project.class).length > 0) {
            vecChildren.addElement(m_projectsWrapper);
        }
        
        return vecChildren;
    }

    public JPopupMenu getContextMenu() { return null; }

    /**
     * The selected flag is ignored; only the expanded state picks the image.
     */
    public Icon getIcon16(boolean selected, boolean expanded) {
        if (expanded) {
            return s_folderOpen;
        }
        
        return s_folderClosed;
    }

    /**
     * This text is the label the tree shows for the root.
     */
    public String toString() { return Messages.MSG_COMPONENT_SCRIPTS_2; }
    
    protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) { return false; }

    public void pastePostProcess(ObjectWrapper objectWrapper) {
        // Do nothing
    }

    /**
     * The overload that takes a paste target also refuses the paste.
     */
    public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
        return null;
    }
}
