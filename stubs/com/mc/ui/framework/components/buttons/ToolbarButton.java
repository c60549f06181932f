// Stand-in for the framework's toolbar button: a flat button whose content is placed by its ButtonAlign.
package com.mc.ui.framework.components.buttons;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/** LEFT and RIGHT align the icon and text to that side; TOP puts the text under the icon. */
public class ToolbarButton extends FlatButton {

    private static final long serialVersionUID = 1L;

    /** Where the button's content stands. */
    public enum ButtonAlign {
        LEFT, CENTER, RIGHT, TOP
    }

    public ToolbarButton(ButtonAlign align) {
        applyAlign(align);
    }

    public ToolbarButton(ButtonAlign align, Icon icon) {
        super(icon);
        applyAlign(align);
    }

    public ToolbarButton(ButtonAlign align, String text) {
        super(text);
        applyAlign(align);
    }

    private void applyAlign(ButtonAlign align) {
        switch (align) {
            case TOP:
                setHorizontalAlignment(SwingConstants.CENTER);
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalTextPosition(SwingConstants.CENTER);
                break;
            case CENTER:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case RIGHT:
                setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case LEFT:
            default:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
        }
    }

    /** Drops the button's listeners. */
    public void cleanup() {
        for (ActionListener listener : getActionListeners()) {
            removeActionListener(listener);
        }
    }
}
