// Stand-in for the framework's tree base: a JTree of TreeObjects with selection events.
package com.mc.ui.framework.components.trees;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows a tree of TreeObjects from a root object. Selection changes call updateSelected, which
 * reports the primary selection and the others to primarySelectionEvent and multiSelectionEvent.
 */
public class TreeBase extends JTree {

    protected final DefaultMutableTreeNode m_rootTreeNode;
    protected final DefaultTreeModel m_treeModel;
    private boolean m_expandEnabled = true;

    public TreeBase(TreeObject root, boolean multiSelection) {
        m_rootTreeNode = (DefaultMutableTreeNode) root.getTreeNode();
        m_treeModel = new DefaultTreeModel(m_rootTreeNode, true) {
            /** A name typed on a node goes to its object, which checks and stores it; the node keeps its object. */
            @Override
            public void valueForPathChanged(TreePath path, Object newValue) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                TreeObject object = toTreeObject(node);
                if (object == null) {
                    super.valueForPathChanged(path, newValue);
                    return;
                }
                String newName = String.valueOf(newValue);
                if (object.validateRename(newName)) {
                    object.renameEvent(newName);
                }
                nodeChanged(node);
            }
        };
        root.m_activeTree = this;
        setModel(m_treeModel);
        getSelectionModel().setSelectionMode(multiSelection
            ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new TreeObjectRenderer());
        ToolTipManager.sharedInstance().registerComponent(this);
        addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = getSelectionPath();
                updateSelected(path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent());
            }
        });
        addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                if (!m_expandEnabled) {
                    throw new ExpandVetoException(event);
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
    }

    /** Whether the user may expand nodes. */
    public void setExpandEnabled(boolean expandEnabled) {
        m_expandEnabled = expandEnabled;
    }

    /** Called when the selection changed; reports it to the selection events. */
    protected void updateSelected(DefaultMutableTreeNode newSelectedNode) {
        TreeObject primary = toTreeObject(newSelectedNode);
        primarySelectionEvent(primary);
        Vector<TreeObject> others = new Vector<TreeObject>();
        TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                TreeObject object = toTreeObject((DefaultMutableTreeNode) path.getLastPathComponent());
                if (object != null && object != primary) {
                    others.add(object);
                }
            }
        }
        multiSelectionEvent(primary, others);
    }

    /** Told the newly selected object, or null; subclasses react here. */
    public void primarySelectionEvent(TreeObject newPrimary) {
    }

    /** Told the selected object and the other selected objects; subclasses react here. */
    public void multiSelectionEvent(TreeObject newPrimary, Vector otherSelections) {
    }

    /** The selected object, or null. */
    public TreeObject getSelectedNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : toTreeObject((DefaultMutableTreeNode) path.getLastPathComponent());
    }

    public void setSelectedNode(TreeObject object) {
        setSelectedNode(object == null ? null : (DefaultMutableTreeNode) object.getTreeNode());
    }

    /** Selects and shows the node; null clears the selection. */
    public void setSelectedNode(DefaultMutableTreeNode node) {
        if (node == null) {
            clearSelection();
            return;
        }
        TreePath path = new TreePath(node.getPath());
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    public void clearSelectedNode() {
        clearSelection();
    }

    /** Adds the node under the parent; reloads the whole tree when asked. */
    public void addNode(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newNode, boolean reloadTree) {
        m_treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
        if (reloadTree) {
            reloadTree();
        }
    }

    /** The node holding the object, or null when the object is not in the tree. */
    public DefaultMutableTreeNode findNode(TreeObject object) {
        java.util.Enumeration<?> nodes = m_rootTreeNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == object) {
                return node;
            }
        }
        return null;
    }

    /** Adds the object's node under the parent node and shows the object on this tree. */
    public void addNode(javax.swing.tree.TreeNode parentNode, TreeObject newObject, boolean reloadTree) {
        newObject.setTree(this);
        addNode((DefaultMutableTreeNode) parentNode, (DefaultMutableTreeNode) newObject.getTreeNode(), reloadTree);
    }

    public void reloadTree() {
        m_treeModel.reload();
    }

    /** Reloads the node and what is under it. */
    public void reloadTree(javax.swing.tree.TreeNode node) {
        m_treeModel.reload(node);
    }

    private static TreeObject toTreeObject(DefaultMutableTreeNode node) {
        return node != null && node.getUserObject() instanceof TreeObject ? (TreeObject) node.getUserObject() : null;
    }

    /** Shows each object's own icon and tooltip. */
    private static class TreeObjectRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            TreeObject object = toTreeObject((DefaultMutableTreeNode) value);
            if (object != null) {
                Icon icon = object.getIcon16(selected, expanded);
                if (icon != null) {
                    setIcon(icon);
                }
                setToolTipText(object.getTooltip());
            }
            return this;
        }
    }
}
