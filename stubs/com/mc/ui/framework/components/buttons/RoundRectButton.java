// Stand-in for the framework's rounded-rectangle button.
package com.mc.ui.framework.components.buttons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class RoundRectButton extends JButton {

    private static final long serialVersionUID = 1L;

    public RoundRectButton() {
        this(null);
    }

    public RoundRectButton(String text) {
        super(text);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setBorderPainted(false);
        setOpaque(false);
    }

    /** Drops the button's listeners. */
    public void cleanup() {
        for (ActionListener listener : getActionListeners()) {
            removeActionListener(listener);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            boolean pressed = getModel().isPressed();
            boolean over = getModel().isRollover();
            g2.setColor(!isEnabled() ? new Color(235, 235, 235)
                : pressed ? new Color(200, 210, 225) : over ? new Color(232, 238, 248) : new Color(245, 245, 245));
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
            g2.setColor(Color.GRAY);
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
