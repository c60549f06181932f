// Stand-in for the framework's flat button: no border or background until the mouse is over it.
package com.mc.ui.framework.components.buttons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class FlatButton extends JButton {

    private static final long serialVersionUID = 1L;

    public FlatButton() {
        initFlat();
    }

    public FlatButton(String text) {
        super(text);
        initFlat();
    }

    public FlatButton(Icon icon) {
        super(icon);
        initFlat();
    }

    public FlatButton(Action action) {
        super(action);
        initFlat();
    }

    private void initFlat() {
        setFocusable(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setRolloverEnabled(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    setBorderPainted(true);
                    setContentAreaFilled(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setBorderPainted(false);
                setContentAreaFilled(false);
            }
        });
    }
}
