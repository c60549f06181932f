// Stand-in for the maker's classic UI library: flat action button that highlights on rollover.
package com.mc.classic.ui.components.egrsoftware.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

public class EGRHighlightButton extends JButton {
    private static final long serialVersionUID = 1L;

    public EGRHighlightButton(Action action) {
        super(action);
        setRolloverEnabled(true);
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    setContentAreaFilled(true);
                }
            }

            public void mouseExited(MouseEvent e) {
                setContentAreaFilled(false);
            }
        });
    }

    /** With no text the button shows only the action's icon; the name stays as tooltip. */
    public void setNoText(boolean noText) {
        setHideActionText(noText);
        if (noText && getToolTipText() == null && getAction() != null) {
            Object name = getAction().getValue(Action.NAME);
            setToolTipText(name != null ? name.toString() : null);
        }
    }
}
