// Stand-in for JBuilder's XYConstraints: a child's x, y, width and height (-1 = preferred).
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    int m_x;
    int m_y;
    int m_width;
    int m_height;

    public XYConstraints() {
        this(0, 0, -1, -1);
    }

    public XYConstraints(int x, int y, int width, int height) {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    public int getX() {
        return m_x;
    }

    public int getY() {
        return m_y;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public Object clone() {
        return new XYConstraints(m_x, m_y, m_width, m_height);
    }
}
