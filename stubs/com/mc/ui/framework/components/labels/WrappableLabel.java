// Stand-in for the framework's wrapping label: a read-only, borderless text area that wraps words.
package com.mc.ui.framework.components.labels;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

public class WrappableLabel extends JTextArea {

    private static final long serialVersionUID = 1L;

    public WrappableLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setBorder(BorderFactory.createEmptyBorder());
    }

    /** The height of the given number of lines in the label's font. */
    public int getLineHeight(int lines) {
        return getFontMetrics(getFont()).getHeight() * lines;
    }
}
