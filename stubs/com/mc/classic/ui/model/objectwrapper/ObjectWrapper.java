// Stand-in for the maker's classic UI library: tree node wrapper around a data object, with copy, cut and paste.
package com.mc.classic.ui.model.objectwrapper;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows one data object as a tree node. Copying keeps detached copies of the data objects of a
 * wrapper's subtree (cloneObjectsRecurse); pasting stores clones of those (cloneVector) and lets
 * the paste wrapper move the clones under the target (pasteIntoTarget).
 */
public abstract class ObjectWrapper extends TreeObject {

    protected ObjectWrapperManager m_objectWrapperManager;
    protected DataObject m_dataObject;
    protected boolean m_isCut;
    /** The data objects recorded by a copy, or created by a paste. */
    protected Vector m_clonedObjects = new Vector();
    private final java.util.Set<DataObject> m_expandedObjects = new java.util.HashSet<DataObject>();
    private final java.util.Set<DataObject> m_selectedObjects = new java.util.HashSet<DataObject>();

    public ObjectWrapper(ObjectWrapperManager manager, boolean isLeaf) {
        super(isLeaf);
        m_objectWrapperManager = manager;
    }

    /** A wrapper for a copy or paste of the source wrapper, under the same manager. */
    public ObjectWrapper(ObjectWrapper srcWrapper) {
        super(!srcWrapper.getCanExpand());
        m_objectWrapperManager = srcWrapper.m_objectWrapperManager;
    }

    // ---- what each kind of wrapper says about its data ----

    /** The collection that holds this wrapper's data object. */
    public abstract DataCollection getParentCollection();

    /** The child wrappers, built from the data. */
    public abstract Vector getChildrenVec();

    public abstract boolean checkSelectionCompatibility(ObjectWrapper checkObject);

    public abstract boolean checkPasteCompatibility(ObjectWrapper checkObject);

    /** A wrapper holding the recorded data objects of this subtree, or null when it can't be copied. */
    public abstract ObjectWrapper cloneWrapperForCopy();

    /** A wrapper over new clones (added to pasteObjects) of this copy's data objects. */
    public abstract ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget);

    public abstract void cloneObjectsRecurse(Vector cloneObjects);

    /** Moves this wrapper's data under the target; returns the pasted object's ID (negative on cancel). */
    public abstract int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency);

    public abstract void pastePostProcess(ObjectWrapper pasteTarget);

    protected abstract boolean subclassTestPasted(DataObject oldObject, DataObject newObject);

    /** The menu shown for the node; null shows none. */
    public JPopupMenu getContextMenu() {
        return null;
    }

    /** The collection pasted objects go into. */
    public DataCollection getPasteCollection() {
        return getParentCollection();
    }

    // ---- data ----

    public ObjectWrapperManager getManager() {
        return m_objectWrapperManager;
    }

    public MainFrame getMainFrame() {
        return m_objectWrapperManager.getMainFrame();
    }

    public DataAccess getDataAccess() {
        return m_objectWrapperManager.getDataAccess();
    }

    public DataObject getDataObject() {
        return m_dataObject;
    }

    /** Wraps the object; the manager keeps the first wrapper made for an object. */
    public void setDataObject(DataObject dataObject) {
        m_dataObject = dataObject;
        if (dataObject != null && m_objectWrapperManager != null) {
            m_objectWrapperManager.registerWrapper(this, dataObject);
        }
    }

    /** The store ID of the data object, 0 without one. */
    public int getID() {
        return m_dataObject != null ? m_dataObject.getObjectID() : 0;
    }

    /** Deletes the data object in its own transaction. */
    public void deleteDataObject() {
        if (m_dataObject == null) {
            return;
        }
        DataAccess dataAccess = m_dataObject.getDataAccess();
        if (dataAccess == null) {
            m_dataObject.delete();
            return;
        }
        dataAccess.beginTransaction("Delete");
        try {
            m_dataObject.delete();
            dataAccess.commit();
        } catch (RuntimeException e) {
            dataAccess.rollback();
            throw e;
        }
    }

    public boolean getIsCut() {
        return m_isCut;
    }

    /** A cut wrapper is moved, not cloned, by the next paste. */
    public void setIsCut(boolean isCut) {
        m_isCut = isCut;
        updateTreeNode();
    }

    // ---- copy and paste helpers ----

    /**
     * The original each copy stands for: copies made by cloneObject are detached (not stored) and
     * their paste clones are stored, so neither carries the original as its primary object.
     */
    private static final Map<DataObject, DataObject> s_origins = Collections.synchronizedMap(new WeakHashMap<DataObject, DataObject>());

    private static DataObject originOf(DataObject object) {
        DataObject origin = s_origins.get(object);
        return origin != null ? origin : object.getPrimaryObject();
    }

    /** A detached copy of the object (not stored), added to cloneObjects; null for no object. */
    protected DataObject cloneObject(DataObject object, Vector cloneObjects) {
        if (object == null) {
            return null;
        }
        DataObject copy;
        try {
            copy = object.getClass().getConstructor(DataAccess.class, DataCollection.class, boolean.class)
                    .newInstance(object.getDataAccess(), object.getParentCollection(), false);
            copy.fromDataObject(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't copy " + object.getClass().getSimpleName(), e);
        }
        s_origins.put(copy, originOf(object));
        cloneObjects.add(copy);
        return copy;
    }

    protected void cloneArray(DataObject[] objects, Vector cloneObjects) {
        if (objects != null) {
            for (DataObject object : objects) {
                cloneObject(object, cloneObjects);
            }
        }
    }

    /** Copies the data of every child wrapper. */
    protected void cloneChildren(Vector cloneObjects) {
        Vector children = getChildrenVec();
        if (children == null) {
            return;
        }
        for (Object child : children) {
            if (child instanceof ObjectWrapper) {
                ((ObjectWrapper) child).cloneObjectsRecurse(cloneObjects);
            }
        }
    }

    /** Adds a new stored clone of each copied object to pasteObjects. */
    protected void cloneVector(Vector sourceObjects, Vector pasteObjects) {
        if (sourceObjects == null) {
            return;
        }
        for (Object source : sourceObjects) {
            if (source instanceof DataObject) {
                DataObject clone = ((DataObject) source).cloneDataObject();
                s_origins.put(clone, originOf((DataObject) source));
                pasteObjects.add(clone);
            }
        }
    }

    /** The object in pasteObjects that stands for the given original, or null. */
    protected DataObject findPrimaryObject(DataObject original, Vector pasteObjects) {
        if (original == null || pasteObjects == null) {
            return null;
        }
        DataObject primary = originOf(original);
        for (Object candidate : pasteObjects) {
            if (candidate instanceof DataObject && candidate != original
                    && originOf((DataObject) candidate) == primary) {
                return (DataObject) candidate;
            }
        }
        return null;
    }

    // ---- tree ----

    public DefaultMutableTreeNode getTreeNode() {
        return m_activeTreeNode;
    }

    public TreeBase getTree() {
        return m_activeTree;
    }

    /** Adds the child's node; with select true the child is selected afterwards. */
    public void addChildToTree(ObjectWrapper child, boolean select) {
        addChildToTree(child);
        if (select) {
            child.selectInTree();
        }
    }

    /** Rebuilds the nodes under this wrapper from getChildrenVec, down the whole subtree. */
    public void addTreeRecurse() {
        for (ObjectWrapper child : getChildren()) {
            child.removeFromTree();
        }
        m_activeTreeNode.removeAllChildren();
        Vector children = getChildrenVec();
        if (children != null) {
            for (Object child : children) {
                if (child instanceof ObjectWrapper) {
                    ObjectWrapper wrapper = (ObjectWrapper) child;
                    addChildToTree(wrapper);
                    wrapper.addTreeRecurse();
                }
            }
        }
        if (m_activeTree != null && m_activeTree.getModel() instanceof javax.swing.tree.DefaultTreeModel) {
            ((javax.swing.tree.DefaultTreeModel) m_activeTree.getModel()).nodeStructureChanged(m_activeTreeNode);
        }
    }

    /** The wrappers shown under this one. */
    public List<ObjectWrapper> getChildren() {
        List<ObjectWrapper> children = new ArrayList<ObjectWrapper>();
        for (int i = 0; i < m_activeTreeNode.getChildCount(); i++) {
            Object user = ((DefaultMutableTreeNode) m_activeTreeNode.getChildAt(i)).getUserObject();
            if (user instanceof ObjectWrapper) {
                children.add((ObjectWrapper) user);
            }
        }
        return children;
    }

    private TreePath getTreePath() {
        return new TreePath(m_activeTreeNode.getPath());
    }

    public boolean getIsSelected() {
        return m_activeTree != null && m_activeTree.isPathSelected(getTreePath());
    }

    public boolean getIsExpanded() {
        return m_activeTree != null && m_activeTree.isExpanded(getTreePath());
    }

    public boolean getCanExpand() {
        return m_activeTreeNode.getAllowsChildren();
    }

    public void selectInTree() {
        if (m_activeTree != null) {
            TreePath path = getTreePath();
            m_activeTree.setSelectionPath(path);
            m_activeTree.scrollPathToVisible(path);
        }
    }

    /**
     * Starts editing the node's name on the tree once the current event is done (a create's commit
     * rebuilds the tree first); the tree is editable only while that edit lasts.
     */
    public void renameInTree() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                startRenameInTree();
            }
        });
    }

    private void startRenameInTree() {
        final TreeBase tree = m_activeTree;
        if (tree == null) {
            return;
        }
        TreePath path = getTreePath();
        tree.setEditable(true);
        tree.scrollPathToVisible(path);
        tree.startEditingAtPath(path);
        if (!tree.isEditing()) {
            tree.setEditable(false);
            return;
        }
        final CellEditor editor = tree.getCellEditor();
        editor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                editingEnded();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                editingEnded();
            }

            private void editingEnded() {
                editor.removeCellEditorListener(this);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tree.setEditable(false);
                    }
                });
            }
        });
    }

    /** Makes this wrapper the only and primary selection, on the manager and on the tree. */
    public void selectObject() {
        m_objectWrapperManager.deselectAll();
        m_objectWrapperManager.addToSelection(this);
        m_objectWrapperManager.setPrimarySelected(this);
        selectInTree();
    }

    /** Expands or collapses this wrapper's node on its tree. */
    public void setExpanded(boolean expanded) {
        if (m_activeTree != null) {
            if (expanded) {
                m_activeTree.expandPath(getTreePath());
            } else {
                m_activeTree.collapsePath(getTreePath());
            }
        }
    }

    /** Remembers which data objects below this wrapper are expanded and which are selected. */
    public void saveTreeState() {
        m_expandedObjects.clear();
        m_selectedObjects.clear();
        saveTreeState(this);
    }

    private void saveTreeState(ObjectWrapper wrapper) {
        for (ObjectWrapper child : wrapper.getChildren()) {
            if (child.getDataObject() != null) {
                if (child.getIsExpanded()) {
                    m_expandedObjects.add(child.getDataObject());
                }
                if (child.getIsSelected()) {
                    m_selectedObjects.add(child.getDataObject());
                }
            }
            saveTreeState(child);
        }
    }

    /** Expands and selects again the nodes of the data objects saveTreeState remembered. */
    public void restoreTreeState() {
        restoreTreeState(this);
    }

    private void restoreTreeState(ObjectWrapper wrapper) {
        for (ObjectWrapper child : wrapper.getChildren()) {
            if (m_expandedObjects.contains(child.getDataObject())) {
                child.setExpanded(true);
            }
            if (m_selectedObjects.contains(child.getDataObject()) && m_activeTree != null) {
                m_activeTree.addSelectionPath(child.getTreePath());
            }
            restoreTreeState(child);
        }
    }

    /** The tree shows the wrapped object's name. */
    @Override
    public String toString() {
        return m_dataObject != null ? m_dataObject.toString() : super.toString();
    }

    /** Stops listening for the subtree's data. */
    public void cleanup() {
        for (ObjectWrapper child : getChildren()) {
            child.cleanup();
        }
    }
}
