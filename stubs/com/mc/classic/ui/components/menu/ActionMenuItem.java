// Stand-in for the maker's classic UI library: menu item bound to an action.
package com.mc.classic.ui.components.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem {
    private static final long serialVersionUID = 1L;

    public ActionMenuItem(Action action) {
        this(action, true);
    }

    /** With showIcon false the action's icon is left out of the menu. */
    public ActionMenuItem(Action action, boolean showIcon) {
        super(action);
        if (!showIcon) {
            setIcon(null);
        }
    }
}
