// Stand-in for the maker's classic UI library: manager of a tree of ObjectWrappers (lookup, selection, cut, copy and paste).
package com.mc.classic.ui.model.objectwrapper;

import com.mc.common.Objectvector;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.obmodel.callback.IDataTransaction;
import com.mc.studio.MainFrame;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the wrapper of each data object, the selection and the copied wrappers, and keeps the tree
 * in step with the data: wrappers of deleted objects leave the tree, added objects make the tree
 * redraw when the transaction completes.
 */
public class ObjectWrapperManager implements IDataAdded, IDataInterest, IDataTransaction {

    protected final DataAccess m_dataAccess;
    protected final MainFrame m_mainFrame;
    /** Wrapper of each wrapped object (data objects, device models). */
    protected final Hashtable<Object, ObjectWrapper> m_objectWrappers = new Hashtable<Object, ObjectWrapper>();
    protected ObjectWrapper m_rootWrapper;
    /** Set to rebuild the whole tree when the current transaction completes. */
    protected boolean m_reloadTreeAtXact;

    private final Vector<ObjectWrapper> m_selectedObjects = new Vector<ObjectWrapper>();
    private ObjectWrapper m_primarySelected;
    private final Vector<ObjectWrapper> m_copiedObjects = new Vector<ObjectWrapper>();
    private final List<ObjectWrapperSelectionListener> m_selectionListeners = new CopyOnWriteArrayList<ObjectWrapperSelectionListener>();
    private boolean m_redrawNeeded;
    private Point m_pastePosition;

    public ObjectWrapperManager(DataAccess dataAccess, MainFrame mainFrame) {
        m_dataAccess = dataAccess;
        m_mainFrame = mainFrame;
        if (dataAccess != null) {
            dataAccess.addListener(this);
        }
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public ObjectWrapper getRootWrapper() {
        return m_rootWrapper;
    }

    public void setRootWrapper(ObjectWrapper rootWrapper) {
        m_rootWrapper = rootWrapper;
    }

    /** Builds the tree under the root from the data. */
    public void initializeTree() {
        if (m_rootWrapper != null) {
            m_rootWrapper.addTreeRecurse();
        }
    }

    // ---- wrappers ----

    /** The stored wrapper of the object, or null. */
    public ObjectWrapper findWrapper(DataObject object) {
        return object != null ? m_objectWrappers.get(object) : null;
    }

    public void storeWrapper(ObjectWrapper wrapper, DataObject object) {
        if (wrapper != null && object != null) {
            m_objectWrappers.put(object, wrapper);
        }
    }

    /** Keeps the first wrapper made for an object and listens for the object's changes. */
    void registerWrapper(ObjectWrapper wrapper, DataObject object) {
        if (m_objectWrappers.putIfAbsent(object, wrapper) == null) {
            object.addListener(this);
        }
    }

    public boolean containsWrapper(ObjectWrapper wrapper) {
        return m_objectWrappers.containsValue(wrapper);
    }

    public boolean isWrapped(DataObject object) {
        return object != null && m_objectWrappers.containsKey(object);
    }

    // ---- selection ----

    public void addSelectionListener(ObjectWrapperSelectionListener listener) {
        m_selectionListeners.add(listener);
    }

    protected void fireSelectionEvent(Objectvector selections) {
        for (ObjectWrapperSelectionListener listener : m_selectionListeners) {
            listener.onSelection(selections);
        }
    }

    /** Called by the tree: the primary selection and the other selected nodes. */
    public void selectionEvent(Object primarySelection, Vector newObjects) {
        m_selectedObjects.clear();
        m_primarySelected = primarySelection instanceof ObjectWrapper ? (ObjectWrapper) primarySelection : null;
        if (m_primarySelected != null) {
            m_selectedObjects.add(m_primarySelected);
        }
        if (newObjects != null) {
            for (Object object : newObjects) {
                if (object instanceof ObjectWrapper && !m_selectedObjects.contains(object)) {
                    m_selectedObjects.add((ObjectWrapper) object);
                }
            }
        }
    }

    /** The selected wrappers, the primary first. */
    public Objectvector getSelectedObjects() {
        Objectvector selections = new Objectvector();
        for (ObjectWrapper wrapper : m_selectedObjects) {
            selections.addElement(wrapper);
        }
        return selections;
    }

    public void addToSelection(ObjectWrapper wrapper) {
        if (wrapper != null && !m_selectedObjects.contains(wrapper)) {
            m_selectedObjects.add(wrapper);
        }
    }

    public void deselectAll() {
        m_selectedObjects.clear();
        m_primarySelected = null;
    }

    public ObjectWrapper getPrimarySelected() {
        return m_primarySelected;
    }

    public void setPrimarySelected(ObjectWrapper wrapper) {
        m_primarySelected = wrapper;
        addToSelection(wrapper);
    }

    // ---- cut, copy and paste ----

    /** Copies the selection; the copies keep the data as it is now. */
    public void copySelectedObjects() {
        copySelectedObjects(true);
    }

    /** With clearCut true, wrappers still marked as cut from an earlier cut lose the mark. */
    public void copySelectedObjects(boolean clearCut) {
        if (clearCut) {
            clearCutMarks();
        }
        m_copiedObjects.clear();
        for (ObjectWrapper wrapper : m_selectedObjects) {
            ObjectWrapper copy = wrapper.cloneWrapperForCopy();
            if (copy != null) {
                m_copiedObjects.add(copy);
            }
        }
    }

    /** The selection is moved by the next paste. */
    public void cutSelectedObjects() {
        clearCutMarks();
        m_copiedObjects.clear();
        for (ObjectWrapper wrapper : m_selectedObjects) {
            wrapper.setIsCut(true);
            m_copiedObjects.add(wrapper);
        }
    }

    private void clearCutMarks() {
        for (ObjectWrapper wrapper : m_copiedObjects) {
            if (wrapper.getIsCut()) {
                wrapper.setIsCut(false);
            }
        }
    }

    public Vector<ObjectWrapper> getCopiedObjects() {
        return m_copiedObjects;
    }

    public ObjectWrapper getPrimaryCopied() {
        return m_copiedObjects.isEmpty() ? null : m_copiedObjects.firstElement();
    }

    /**
     * The grid area covered by the copied script elements (their smallest and largest positions),
     * or null when no script element is copied.
     */
    public Rectangle getPastingRectangle() {
        Rectangle area = null;
        for (ObjectWrapper wrapper : m_copiedObjects) {
            if (wrapper.getDataObject() instanceof ScriptElement) {
                ScriptElement element = (ScriptElement) wrapper.getDataObject();
                Rectangle cell = new Rectangle(element.getXPos(), element.getYPos(), 0, 0);
                area = area == null ? cell : area.union(cell);
            }
        }
        return area;
    }

    /** The grid point the current paste goes to; null until one is chosen for this paste. */
    public Point getPastePosition() {
        return m_pastePosition;
    }

    public void setPastePosition(Point pastePosition) {
        m_pastePosition = pastePosition;
    }

    /** Pastes go under the primary selection. */
    public ObjectWrapper getPasteTarget() {
        return m_primarySelected;
    }

    public boolean canPaste() {
        ObjectWrapper target = getPasteTarget();
        ObjectWrapper copied = getPrimaryCopied();
        return target != null && copied != null && target.checkPasteCompatibility(copied);
    }

    /**
     * Pastes every copied wrapper the target accepts in one transaction: cut wrappers are moved,
     * copies are cloned first. A cut can be pasted once.
     */
    public void pasteObjects() {
        ObjectWrapper target = getPasteTarget();
        if (target == null || m_copiedObjects.isEmpty()) {
            return;
        }
        Vector<ObjectWrapper> pasted = new Vector<ObjectWrapper>();
        boolean wasCut = false;
        // Each paste chooses its position afresh; the first pasted element stores it for the rest.
        m_pastePosition = null;
        m_dataAccess.beginTransaction("Paste");
        try {
            for (ObjectWrapper copied : new Vector<ObjectWrapper>(m_copiedObjects)) {
                if (!target.checkPasteCompatibility(copied)) {
                    continue;
                }
                ObjectWrapper pasteWrapper = copied.getIsCut() ? copied
                        : copied.cloneWrapperForPaste(new Vector(), target);
                wasCut |= copied.getIsCut();
                if (pasteWrapper != null && pasteWrapper.pasteIntoTarget(target, false) >= 0) {
                    pasted.add(pasteWrapper);
                }
            }
            m_dataAccess.commit();
        } catch (RuntimeException e) {
            m_dataAccess.rollback();
            throw e;
        }
        for (ObjectWrapper pasteWrapper : pasted) {
            pasteWrapper.pastePostProcess(target);
        }
        if (wasCut) {
            clearCutMarks();
            m_copiedObjects.clear();
        }
        m_redrawNeeded = true;
        xactCompleteEvent();
    }

    // ---- data events ----

    /** True when added or moved data needs the tree rebuilt. */
    public boolean getRedrawNeeded() {
        return m_redrawNeeded;
    }

    public void eventObjectAdded(DataObject dataObject) {
        m_redrawNeeded = true;
    }

    public void eventObjectDataChange(DataObject oldObject, DataObject newObject) {
        ObjectWrapper wrapper = findWrapper(newObject);
        if (wrapper != null) {
            wrapper.updateTreeNode();
        }
    }

    /** The object's wrapper leaves the tree, the selection and the copies. */
    public void eventObjectDeleted(DataObject dataObject) {
        ObjectWrapper wrapper = m_objectWrappers.remove(dataObject);
        if (wrapper != null) {
            wrapper.removeFromTree();
            m_selectedObjects.remove(wrapper);
            m_copiedObjects.remove(wrapper);
            if (m_primarySelected == wrapper) {
                m_primarySelected = null;
            }
        }
    }

    /** Rebuilds the tree once a transaction that added data completes. */
    public void xactCompleteEvent() {
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            javax.swing.SwingUtilities.invokeLater(this::xactCompleteEvent);
            return;
        }
        if (m_redrawNeeded || m_reloadTreeAtXact) {
            m_redrawNeeded = false;
            m_reloadTreeAtXact = false;
            // The rebuilt tree opens again the nodes that were open, found by their names.
            javax.swing.JTree tree = m_rootWrapper != null ? m_rootWrapper.getTree() : null;
            List<String> expanded = new java.util.ArrayList<String>();
            if (tree != null) {
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (tree.isExpanded(row)) {
                        expanded.add(tree.getPathForRow(row).toString());
                    }
                }
            }
            initializeTree();
            if (tree != null) {
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (expanded.contains(tree.getPathForRow(row).toString())) {
                        tree.expandRow(row);
                    }
                }
            }
        }
    }

    /** Stops listening for data events. */
    public void cleanup() {
        if (m_dataAccess != null) {
            m_dataAccess.removeListener(this);
        }
        for (Object object : m_objectWrappers.keySet()) {
            if (object instanceof DataCollection) {
                ((DataCollection) object).removeListener(this);
            } else if (object instanceof DataObject) {
                ((DataObject) object).removeListener(this);
            }
        }
    }
}
