// Stand-in for the JGo diagram library: an object drawn with a pen and filled with a brush.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

public abstract class JGoDrawable extends JGoObject {

    private JGoPen m_pen = JGoPen.makeStockPen(JGoBrush.ColorBlack);
    private JGoBrush m_brush;

    protected JGoDrawable() {
    }

    protected JGoDrawable(Rectangle bounds) {
        super(bounds);
    }

    /** The pen; null draws no outline. */
    public JGoPen getPen() {
        return m_pen;
    }

    public void setPen(JGoPen pen) {
        m_pen = pen;
        update();
    }

    /** The brush; null fills nothing. */
    public JGoBrush getBrush() {
        return m_brush;
    }

    public void setBrush(JGoBrush brush) {
        m_brush = brush;
        update();
    }

    public static void drawLine(Graphics2D g, JGoPen pen, int x1, int y1, int x2, int y2) {
        if (pen == null) {
            return;
        }
        Stroke old = g.getStroke();
        java.awt.Color oldColor = g.getColor();
        g.setStroke(pen.getStroke());
        g.setColor(pen.getColor());
        g.drawLine(x1, y1, x2, y2);
        g.setStroke(old);
        g.setColor(oldColor);
    }

    protected static void drawRect(Graphics2D g, JGoPen pen, JGoBrush brush, Rectangle r) {
        java.awt.Color oldColor = g.getColor();
        if (brush != null && brush.getColor() != null) {
            g.setColor(brush.getColor());
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (pen != null) {
            Stroke old = g.getStroke();
            g.setStroke(pen.getStroke());
            g.setColor(pen.getColor());
            g.drawRect(r.x, r.y, r.width, r.height);
            g.setStroke(old);
        }
        g.setColor(oldColor);
    }

    protected static void drawEllipse(Graphics2D g, JGoPen pen, JGoBrush brush, Rectangle r) {
        java.awt.Color oldColor = g.getColor();
        if (brush != null && brush.getColor() != null) {
            g.setColor(brush.getColor());
            g.fillOval(r.x, r.y, r.width, r.height);
        }
        if (pen != null) {
            Stroke old = g.getStroke();
            g.setStroke(pen.getStroke());
            g.setColor(pen.getColor());
            g.drawOval(r.x, r.y, r.width, r.height);
            g.setStroke(old);
        }
        g.setColor(oldColor);
    }
}
