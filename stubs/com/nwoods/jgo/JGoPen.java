// Stand-in for the JGo diagram library: the colour, width and style lines are drawn with.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JGoPen {

    /** Dashed lines. */
    public static final int DASHED = 1;
    /** Unbroken lines. */
    public static final int SOLID = 65535;

    private final int m_width;
    private final Color m_color;
    private final Stroke m_stroke;

    private JGoPen(int style, int width, Color color) {
        m_width = Math.max(1, width);
        m_color = color;
        if (style == DASHED) {
            m_stroke = new BasicStroke(m_width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                    new float[] { 4f * m_width, 3f * m_width }, 0f);
        } else {
            m_stroke = new BasicStroke(m_width);
        }
    }

    public static JGoPen make(int style, int width, Color color) {
        return new JGoPen(style, width, color);
    }

    /** A solid pen one unit wide. */
    public static JGoPen makeStockPen(Color color) {
        return new JGoPen(SOLID, 1, color);
    }

    public int getWidth() {
        return m_width;
    }

    public Color getColor() {
        return m_color;
    }

    public Stroke getStroke() {
        return m_stroke;
    }
}
