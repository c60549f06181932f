// Stand-in for the framework's view focus listener: told when a view gains the focus.
package com.mc.ui.framework.components;

import java.awt.Component;

public interface ViewFocusListener {

    /** @param focusedView the view now focused, or null when none is */
    void viewFocused(Component focusedView);
}
