// Stand-in for the framework's edit menu model: the edit actions a view offers, built into an Edit menu.
package com.mc.ui.framework.components.menus;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** Items left unset show disabled. */
public class EditMenuModel {

    private Action m_undoItem;
    private Action m_redoItem;
    private Action m_cutItem;
    private Action m_copyItem;
    private Action m_pasteItem;
    private Action m_deleteItem;
    private Action m_selectAllItem;
    private final List<Action> m_extraItems = new ArrayList<Action>();

    public void setUndoItem(Action item) {
        m_undoItem = item;
    }

    public void setRedoItem(Action item) {
        m_redoItem = item;
    }

    public void setCutItem(Action item) {
        m_cutItem = item;
    }

    public void setCopyItem(Action item) {
        m_copyItem = item;
    }

    public void setPasteItem(Action item) {
        m_pasteItem = item;
    }

    public void setDeleteItem(Action item) {
        m_deleteItem = item;
    }

    public void setSelectAllItem(Action item) {
        m_selectAllItem = item;
    }

    /** Actions added at the end of the menu, after a separator. */
    public void setExtraItemsAsActions(List<? extends Action> items) {
        m_extraItems.clear();
        m_extraItems.addAll(items);
    }

    public JMenu buildMenu() {
        JMenu menu = new JMenu("Edit");
        menu.setMnemonic(KeyEvent.VK_E);
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        menu.add(item(m_undoItem, "Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask)));
        menu.add(item(m_redoItem, "Redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask)));
        menu.addSeparator();
        menu.add(item(m_cutItem, "Cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, mask)));
        menu.add(item(m_copyItem, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, mask)));
        menu.add(item(m_pasteItem, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, mask)));
        menu.add(item(m_deleteItem, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)));
        menu.addSeparator();
        menu.add(item(m_selectAllItem, "Select All", KeyStroke.getKeyStroke(KeyEvent.VK_A, mask)));
        if (!m_extraItems.isEmpty()) {
            menu.addSeparator();
            for (Action extra : m_extraItems) {
                menu.add(new JMenuItem(extra));
            }
        }
        return menu;
    }

    private static JMenuItem item(Action action, String name, KeyStroke accelerator) {
        JMenuItem item = action != null ? new JMenuItem(action) : new JMenuItem(name);
        if (action == null) {
            item.setEnabled(false);
        } else if (item.getText() == null || item.getText().isEmpty()) {
            item.setText(name);
        }
        item.setAccelerator(accelerator);
        return item;
    }
}
