// Stand-in for the maker's classic UI library: filled box icon of a colour.
package com.mc.classic.ui.components.icon.compound;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BoxIcon implements Icon {
    private final int m_width;
    private final int m_height;
    private final Color m_color;

    public BoxIcon(int width, int height, Color color) {
        m_width = width;
        m_height = height;
        m_color = color;
    }

    public int getIconWidth() {
        return m_width;
    }

    public int getIconHeight() {
        return m_height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        if (m_color != null) {
            g.setColor(m_color);
            g.fillRect(x, y, m_width, m_height);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, m_width - 1, m_height - 1);
        g.setColor(old);
    }
}
