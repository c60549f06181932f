/*
 * Paints a fixed 10 by 10 pixel icon: the colour fill when a colour is given, then a dark grey
 * outline, and finally the caller's colour again.
 */
package com.mc.scripting.ui.common.views.components.panels.multi_device;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Square swatch of a slot's colour with a dark outline.
 */
public class SlotIcon implements Icon {
    private static final int s_SIZE = 10;

    private final Color m_color;

    public SlotIcon(Color color) {
        m_color = color;
    }

    @Override
    public int getIconWidth() {
        return s_SIZE;
    }

    @Override
    public int getIconHeight() {
        return s_SIZE;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        // A null colour leaves the square unfilled, so only the outline shows.
        if (m_color != null) {
            g.setColor(m_color);
            g.fillRect(x, y, s_SIZE, s_SIZE);
        }
        g.setColor(Color.DARK_GRAY);
        // drawRect covers width plus one pixels, so size minus one keeps the outline inside the
        // 10-pixel square.
        g.drawRect(x, y, s_SIZE - 1, s_SIZE - 1);
        g.setColor(old);
    }
}
