// Stand-in for the framework's tree model over a DOM document: one tree node per element.
package com.mc.ui.framework.components.dom.models;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.mc.ui.framework.components.dom.html.IDisplayHelper;

public class DOMTreeModelAdapter implements TreeModel {

    private final IDisplayHelper m_displayHelper;
    private final List<TreeModelListener> m_listeners = new CopyOnWriteArrayList<TreeModelListener>();
    private Document m_document;
    private DOMTreeNodeAdapter m_root;

    public DOMTreeModelAdapter(IDisplayHelper displayHelper) {
        m_displayHelper = displayHelper;
    }

    public Document getDocument() {
        return m_document;
    }

    /** Shows the document, rooted at its document element. */
    public void setDocument(Document document) {
        m_document = document;
        m_root = document == null || document.getDocumentElement() == null
            ? null : new DOMTreeNodeAdapter(document.getDocumentElement(), null, m_displayHelper);
        fireStructureChanged();
    }

    public void clearDocument() {
        setDocument(null);
    }

    /** The tree node of the DOM node, or null when the node is not in the shown document. */
    public DOMTreeNodeAdapter findDOMTreeNodeAdapter(Node node) {
        return node == null || m_root == null ? null : find(m_root, node);
    }

    private DOMTreeNodeAdapter find(DOMTreeNodeAdapter adapter, Node node) {
        if (adapter.getNode() == node) {
            return adapter;
        }
        for (int i = 0; i < adapter.childCount(); i++) {
            DOMTreeNodeAdapter found = find(adapter.child(i), node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public Object getRoot() {
        return m_root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((DOMTreeNodeAdapter) parent).child(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((DOMTreeNodeAdapter) parent).childCount();
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((DOMTreeNodeAdapter) node).childCount() == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The tree is read-only.
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return parent == null || child == null ? -1 : ((DOMTreeNodeAdapter) parent).indexOf((DOMTreeNodeAdapter) child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        m_listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        m_listeners.remove(listener);
    }

    private void fireStructureChanged() {
        TreeModelEvent event = new TreeModelEvent(this, m_root == null ? (TreePath) null : new TreePath(m_root));
        for (TreeModelListener listener : m_listeners) {
            listener.treeStructureChanged(event);
        }
    }
}
