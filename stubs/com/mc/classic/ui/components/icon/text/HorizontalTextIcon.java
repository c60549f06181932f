// Stand-in for the maker's classic UI library: icon drawing a text horizontally.
package com.mc.classic.ui.components.icon.text;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class HorizontalTextIcon extends AbstractTextIcon {

    public HorizontalTextIcon(Component component, String label, boolean antialias) {
        super(component, label, antialias);
    }

    public int getIconWidth() {
        FontMetrics fm = getFontMetrics();
        return fm != null ? fm.stringWidth(m_label) : m_label.length() * 7;
    }

    public int getIconHeight() {
        FontMetrics fm = getFontMetrics();
        return fm != null ? fm.getHeight() : 14;
    }

    /** Draws in the graphics' current colour and font, which the caller sets. */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        applyHints(g);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(m_label, x, y + fm.getAscent());
    }
}
