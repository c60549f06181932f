// Stand-in for the maker's scripting API: a flowchart position given by column and row.
package com.mc.api.util;

import java.awt.Point;

public class XYPosition extends Position {

    private final int m_x;
    private final int m_y;

    public XYPosition(int x, int y) {
        super(x + "," + y);
        m_x = x;
        m_y = y;
    }

    public XYPosition(Point point) {
        this(point.x, point.y);
    }

    public Point getPoint() {
        return new Point(m_x, m_y);
    }

    /** "x,y" as an XYPosition, or null when the text is not of that form. */
    static XYPosition parse(String text) {
        String[] parts = text.trim().split("\\s*,\\s*");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new XYPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
