// Stand-in for the framework's toolbar button that opens the popup menu it builds, under itself.
package com.mc.ui.framework.components.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public abstract class ToolbarPopupButton extends ToolbarButton {

    private static final long serialVersionUID = 1L;

    public ToolbarPopupButton(ButtonAlign align) {
        super(align);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JPopupMenu menu = buildPopupMenu();
                if (menu != null) {
                    menu.show(ToolbarPopupButton.this, 0, getHeight());
                }
            }
        });
    }

    /** The menu to show; built anew for each click. */
    protected abstract JPopupMenu buildPopupMenu();
}
