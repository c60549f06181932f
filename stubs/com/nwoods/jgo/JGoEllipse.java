// Stand-in for the JGo diagram library: an ellipse filling its bounds.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class JGoEllipse extends JGoDrawable {

    public JGoEllipse() {
    }

    public JGoEllipse(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        drawEllipse(g, getPen(), getBrush(), getBoundingRect());
    }

    @Override
    public boolean isPointInObj(Point p) {
        Rectangle r = getBoundingRect();
        return new Ellipse2D.Double(r.x, r.y, r.width, r.height).contains(p);
    }
}
