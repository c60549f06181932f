// Stand-in for the framework's tree object: a model object shown as one node of a TreeBase.
package com.mc.ui.framework.components.trees;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Each tree object owns one DefaultMutableTreeNode whose user object it is; the node is linked
 * into the tree the object is shown on.
 */
public class TreeObject {

    /** The tree this object is shown on, or null while detached. */
    protected TreeBase m_activeTree;

    /** The node standing for this object. */
    protected final DefaultMutableTreeNode m_activeTreeNode;

    public TreeObject(boolean isLeaf) {
        m_activeTreeNode = new DefaultMutableTreeNode(this, !isLeaf);
    }

    public void setTree(TreeBase tree) {
        m_activeTree = tree;
    }

    public TreeBase getTree() {
        return m_activeTree;
    }

    public TreeNode getTreeNode() {
        return m_activeTreeNode;
    }

    /** The icon shown for the object; null keeps the tree's default icon. */
    public Icon getIcon16(boolean selected, boolean expanded) {
        return null;
    }

    /** The tooltip shown for the object, or null. */
    public String getTooltip() {
        return null;
    }

    /** Whether the object may take the name typed on its node; a refused name shows the object's own message. */
    public boolean validateRename(String newName) {
        return true;
    }

    /** Stores the name typed on the object's node. */
    public void renameEvent(String newName) {
    }

    /** The object's context menu: Expand and Collapse for an object with children on a tree, else none. */
    public JPopupMenu getContextMenu() {
        if (m_activeTree == null || m_activeTreeNode.isLeaf()) {
            return null;
        }
        final TreePath path = new TreePath(m_activeTreeNode.getPath());
        JPopupMenu menu = new JPopupMenu();
        menu.add(new AbstractAction("Expand") {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_activeTree.expandPath(path);
            }
        });
        menu.add(new AbstractAction("Collapse") {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_activeTree.collapsePath(path);
            }
        });
        return menu;
    }

    /** Adds the child's node under this object's node and shows it on this object's tree. */
    /** Adds the child's node under this one; a null child (a folder the kind of editor doesn't show) adds nothing. */
    public void addChildToTree(TreeObject child) {
        if (child == null) {
            return;
        }
        child.setTree(m_activeTree);
        m_activeTreeNode.setAllowsChildren(true);
        if (child.m_activeTreeNode.getParent() == m_activeTreeNode) {
            // Already shown here (told twice of the same new object).
            return;
        }
        DefaultTreeModel model = getTreeModel();
        if (model != null) {
            model.insertNodeInto(child.m_activeTreeNode, m_activeTreeNode, m_activeTreeNode.getChildCount());
        } else {
            m_activeTreeNode.add(child.m_activeTreeNode);
        }
    }

    /** Removes this object's node from its parent node. */
    public void removeFromTree() {
        DefaultTreeModel model = getTreeModel();
        if (m_activeTreeNode.getParent() != null) {
            if (model != null) {
                model.removeNodeFromParent(m_activeTreeNode);
            } else {
                m_activeTreeNode.removeFromParent();
            }
        }
        m_activeTree = null;
    }

    /** Tells the tree that the object's look changed. */
    public void updateTreeNode() {
        DefaultTreeModel model = getTreeModel();
        if (model != null) {
            model.nodeChanged(m_activeTreeNode);
        }
    }

    /** Shows this object's node and everything under it again, as the model now has them. */
    public void reloadTree() {
        DefaultTreeModel model = getTreeModel();
        if (model != null) {
            model.reload(m_activeTreeNode);
        }
    }

    /** The object of the parent node, or null. */
    public TreeObject getParentInTree() {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) m_activeTreeNode.getParent();
        return parent != null && parent.getUserObject() instanceof TreeObject ? (TreeObject) parent.getUserObject() : null;
    }

    /** Expands this object's node on its tree. */
    public void expandInTree() {
        if (m_activeTree != null) {
            m_activeTree.expandPath(new TreePath(m_activeTreeNode.getPath()));
        }
    }

    private DefaultTreeModel getTreeModel() {
        return m_activeTree != null && m_activeTree.getModel() instanceof DefaultTreeModel
            ? (DefaultTreeModel) m_activeTree.getModel() : null;
    }
}
