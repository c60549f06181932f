package com.mc.classic.script.editor.dos.component.navigation.device.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Menu item for an action that shows a check mark while the action's "checked" value
 * (Action.SELECTED_KEY) is true.
 */
public class XCheckedButton extends JCheckBoxMenuItem {
    private static final long serialVersionUID = 1L;

    public XCheckedButton(Action action) {
        // The action configures the item, and the check mark follows the action's SELECTED_KEY
        // value in both directions.
        super(action);
    }
}
