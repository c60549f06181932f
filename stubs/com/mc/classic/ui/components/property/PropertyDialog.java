// Stand-in for the maker's classic UI library: property dialog helpers.
package com.mc.classic.ui.components.property;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Base of the property dialogs. Its helpers step the whole number in a text field up or down by
 * one; the value stays at or above 0, and a field that holds no number becomes 0.
 */
public class PropertyDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    protected PropertyDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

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
