// Stand-in for the framework's rounded line border.
package com.mc.ui.framework.components.borders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

public class ArcLineBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    private final Color m_color;
    private final int m_thickness;
    private final int m_arc;

    public ArcLineBorder(Color color, int thickness, int arc) {
        m_color = color;
        m_thickness = thickness;
        m_arc = arc;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(m_color);
            g2.setStroke(new BasicStroke(m_thickness));
            int half = m_thickness / 2;
            g2.drawRoundRect(x + half, y + half, width - m_thickness, height - m_thickness, m_arc, m_arc);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        int inset = m_thickness + m_arc / 4;
        return new Insets(inset, inset, inset, inset);
    }
}
