// Stand-in for the JGo diagram library: the colour shapes are filled with.
package com.nwoods.jgo;

import java.awt.Color;

public class JGoBrush {

    public static final Color ColorBlack = Color.black;
    /** A solid fill. */
    public static final int SOLID = 65534;

    private final int m_style;
    private final Color m_color;

    public JGoBrush(int style, Color color) {
        m_style = style;
        m_color = color;
    }

    public int getStyle() {
        return m_style;
    }

    public Color getColor() {
        return m_color;
    }
}
