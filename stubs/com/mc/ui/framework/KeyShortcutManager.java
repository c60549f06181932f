// Stand-in for the framework's key shortcut manager: binds named shortcut keys to the focused component's actions.
package com.mc.ui.framework;

import javax.swing.Action;

public class KeyShortcutManager {

    /** A component that answers shortcut actions by name. */
    public interface ComponentSupportsShortcuts {

        /** The action for the shortcut code, or null when the component has none. */
        Action getShortcutAction(String shortcutCode);
    }
}
