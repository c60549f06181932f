// Stand-in for the framework's title field: a text field shown in a bold title font.
package com.mc.ui.framework.components.labels;

import java.awt.Font;

import javax.swing.JTextField;

public class TitleTextFieldEditor extends JTextField {

    private static final long serialVersionUID = 1L;

    public TitleTextFieldEditor() {
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
