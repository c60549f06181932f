// Stand-in for the framework's label whose text can be selected and copied: a borderless read-only field.
package com.mc.ui.framework.components.labels;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class CopyableLabel extends JTextField {

    private static final long serialVersionUID = 1L;

    public CopyableLabel(String text) {
        super(text);
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
    }
}
