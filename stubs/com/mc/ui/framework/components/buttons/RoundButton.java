// Stand-in for the framework's round button: a circle showing its icon, or its selected icon when selected.
package com.mc.ui.framework.components.buttons;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

public class RoundButton extends JButton {

    private static final long serialVersionUID = 1L;

    public RoundButton(Icon icon, Icon selectedIcon) {
        super(icon);
        setSelectedIcon(selectedIcon);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getModel().isRollover() ? getBackground().brighter() : getBackground());
            int size = Math.min(getWidth(), getHeight()) - 1;
            g2.fillOval((getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
