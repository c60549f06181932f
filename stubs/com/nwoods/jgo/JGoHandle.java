// Stand-in for the JGo diagram library: a handle shown on a selected object: a bounding handle, or a resize handle at a spot.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class JGoHandle extends JGoDrawable {

    private static int s_defaultWidth = 7;
    private static int s_defaultHeight = 7;

    /** The spot the handle resizes from, or -1 (NoSpot) for a handle that does not resize. */
    private int m_handleType = NoSpot;

    public JGoHandle() {
    }

    /** The cursor is a java.awt.Cursor type; handles here show the view's cursor. */
    public JGoHandle(Rectangle bounds, int cursor) {
        super(bounds);
    }

    public JGoHandle(Rectangle bounds, int cursor, int handleType) {
        super(bounds);
        m_handleType = handleType;
    }

    public static int getDefaultHandleWidth() {
        return s_defaultWidth;
    }

    public static void setDefaultHandleWidth(int width) {
        s_defaultWidth = width;
    }

    public static int getDefaultHandleHeight() {
        return s_defaultHeight;
    }

    public static void setDefaultHandleHeight(int height) {
        s_defaultHeight = height;
    }

    public void setHandleType(int handleType) {
        m_handleType = handleType;
    }


    @Override
    public void paint(Graphics2D g, JGoView view) {
        drawRect(g, getPen(), getBrush(), getBoundingRect());
    }
}
