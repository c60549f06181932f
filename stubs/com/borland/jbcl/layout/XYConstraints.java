// Stand-in for JBuilder's XYConstraints: a child's x, y, width and height (-1 = preferred).
package com.borland.jbcl.layout;

public class XYConstraints implements java.io.Serializable {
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
}
