// Stand-in for the framework's rounded-rectangle check box: a three-state check box on a rounded background.
package com.mc.ui.framework.components.buttons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class RoundRectCheckBox extends TriSateCheckBox {

    private static final long serialVersionUID = 1L;

    public RoundRectCheckBox() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(isSelected() ? new Color(226, 239, 218) : new Color(245, 245, 245));
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
