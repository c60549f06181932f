// Stand-in for the maker's classic UI library: tree mouse handler that selects the row under a press and shows the node's context menu.
package com.mc.classic.ui.components.trees;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.ui.framework.components.trees.TreeObject;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A right-button press selects the row under the pointer (unless it is already part of the
 * selection); the popup trigger shows the context menu of the ObjectWrapper or TreeObject on that row.
 */
public class TreeMouse extends MouseAdapter {
    private final JTree m_tree;

    public TreeMouse(JTree tree, Component mainFrame) {
        m_tree = tree;
    }

    public void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
            TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
            if (path != null && !m_tree.isPathSelected(path)) {
                m_tree.setSelectionPath(path);
            }
        }
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object user = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        JPopupMenu menu = null;
        if (user instanceof ObjectWrapper) {
            menu = ((ObjectWrapper) user).getContextMenu();
        } else if (user instanceof TreeObject) {
            menu = ((TreeObject) user).getContextMenu();
        }
        if (menu != null) {
            menu.show(m_tree, e.getX(), e.getY());
        }
    }
}
