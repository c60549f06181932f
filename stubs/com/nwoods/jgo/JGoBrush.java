// Stand-in for the JGo diagram library: the colour shapes are filled with.
package com.nwoods.jgo;

import java.awt.Color;

public class JGoBrush {

    public static final Color ColorBlack = Color.black;
    /** A solid fill. */
    public static final int SOLID = 65534;

    private final Color m_color;

    /** Only solid fills are drawn, so the style is not kept. */
    public JGoBrush(int style, Color color) {
        m_color = color;
    }

    public Color getColor() {
        return m_color;
    }
}
