// Stand-in for the maker's classic UI library: icon drawing several icons side by side.
package com.mc.classic.ui.components.icon.compound;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CompositeIcon implements Icon {
    private static final int s_GAP = 2;

    private final Icon[] m_icons;

    public CompositeIcon(Icon[] icons) {
        m_icons = icons;
    }

    public int getIconWidth() {
        int width = 0;
        for (Icon icon : m_icons) {
            if (icon != null) {
                width += (width > 0 ? s_GAP : 0) + icon.getIconWidth();
            }
        }
        return width;
    }

    public int getIconHeight() {
        int height = 0;
        for (Icon icon : m_icons) {
            if (icon != null) {
                height = Math.max(height, icon.getIconHeight());
            }
        }
        return height;
    }

    /** Each icon is centred vertically in the row. */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : m_icons) {
            if (icon != null) {
                icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
                x += icon.getIconWidth() + s_GAP;
            }
        }
    }
}
