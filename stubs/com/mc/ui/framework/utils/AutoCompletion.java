// Stand-in for the framework's combo box auto-completion: SwingX's decorator.
package com.mc.ui.framework.utils;

import javax.swing.JComboBox;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public class AutoCompletion {

    /** Completes what the user types from the combo box's items. */
    public static void enable(JComboBox comboBox) {
        AutoCompleteDecorator.decorate(comboBox);
    }
}
