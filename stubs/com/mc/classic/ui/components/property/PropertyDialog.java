// Stand-in for the maker's classic UI library: property dialog helpers.
package com.mc.classic.ui.components.property;

import javax.swing.JTextField;

/**
 * Steps the whole number in a text field up or down by one; the value stays at or above 0, and a
 * field that holds no number becomes 0.
 */
public class PropertyDialog {

    public static void incControl(JTextField field) {
        field.setText(String.valueOf(valueOf(field) + 1));
    }

    public static void decControl(JTextField field) {
        field.setText(String.valueOf(Math.max(0, valueOf(field) - 1)));
    }

    private static int valueOf(JTextField field) {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
