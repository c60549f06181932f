// Stand-in for the framework's read-only text field.
package com.mc.ui.framework.components.text_inputs;

import javax.swing.JTextField;

public class ReadOnlyTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public ReadOnlyTextField() {
        this("");
    }

    public ReadOnlyTextField(String text) {
        super(text);
        setEditable(false);
    }
}
