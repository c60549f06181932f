// Stand-in for the framework's title label: a bold, larger label.
package com.mc.ui.framework.components.labels;

import java.awt.Font;

import javax.swing.JLabel;

public class TitleLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public TitleLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD, getFont().getSize2D() + 2f));
    }
}
