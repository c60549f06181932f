// Stand-in for the framework's button that opens the popup menu it builds, under itself.
package com.mc.ui.framework.components.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public abstract class PopupMenuButton extends FlatButton {

    private static final long serialVersionUID = 1L;

    public PopupMenuButton(String text) {
        super(text);
        setBorderPainted(true);
        setContentAreaFilled(true);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu menu = buildPopupMenu();
                if (menu != null) {
                    menu.show(PopupMenuButton.this, 0, getHeight());
                }
            }
        });
    }

    /** The menu to show; built anew for each click. */
    protected abstract JPopupMenu buildPopupMenu();
}
