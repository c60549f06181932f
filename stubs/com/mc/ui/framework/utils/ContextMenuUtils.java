// Stand-in for the framework's context menu helpers.
package com.mc.ui.framework.utils;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class ContextMenuUtils {

    /** A popup menu holding the menu's items. */
    public static JPopupMenu toPopupMenu(JMenu menu) {
        JPopupMenu popupMenu = new JPopupMenu(menu.getText());
        for (Component item : menu.getMenuComponents()) {
            popupMenu.add(item);
        }
        return popupMenu;
    }

    /** Gives the field a context menu that copies its value to the clipboard. */
    public static void attachCopyValueToClipboard(final JTextComponent field) {
        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AbstractAction("Copy Value") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(field.getText()), null);
            }
        });
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShow(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShow(e);
            }

            private void maybeShow(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupMenu.show(field, e.getX(), e.getY());
                }
            }
        });
    }
}
