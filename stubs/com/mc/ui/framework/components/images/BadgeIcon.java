// Stand-in for the framework's badge icon: an icon with a count painted in a red badge at its corner.
package com.mc.ui.framework.components.images;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class BadgeIcon implements Icon {

    private final Icon m_icon;
    private int m_badge;
    private boolean m_badgeVisible;

    public BadgeIcon(Icon icon) {
        m_icon = icon;
    }

    public void setBadge(int badge) {
        m_badge = badge;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        m_badgeVisible = badgeVisible;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (m_icon != null) {
            m_icon.paintIcon(c, g, x, y);
        }
        if (!m_badgeVisible) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            String text = m_badge > 99 ? "99+" : Integer.toString(m_badge);
            g2.setFont(g2.getFont().deriveFont(Font.BOLD, 9f));
            FontMetrics metrics = g2.getFontMetrics();
            int height = metrics.getAscent() + 2;
            int width = Math.max(height, metrics.stringWidth(text) + 4);
            int bx = x + getIconWidth() - width;
            int by = y;
            g2.setColor(new Color(210, 30, 30));
            g2.fillOval(bx, by, width, height);
            g2.setColor(Color.WHITE);
            g2.drawString(text, bx + (width - metrics.stringWidth(text)) / 2, by + metrics.getAscent());
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return m_icon != null ? m_icon.getIconWidth() : 16;
    }

    @Override
    public int getIconHeight() {
        return m_icon != null ? m_icon.getIconHeight() : 16;
    }
}
