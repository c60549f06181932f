// Stand-in for the framework's image showing a swipe: an arrow from the start to the end point.
package com.mc.ui.framework.components.images;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;

public class ImageWithSwipePath extends TargetPathImage {

    private static final long serialVersionUID = 1L;

    public ImageWithSwipePath(Icon touchIcon) {
        super(touchIcon);
    }

    @Override
    protected void paintPath(Graphics2D g2, Point start, Point end) {
        g2.drawLine(start.x, start.y, end.x, end.y);
        double angle = Math.atan2(end.y - start.y, end.x - start.x);
        int size = 10;
        for (double side : new double[] { -0.5, 0.5 }) {
            int x = (int) Math.round(end.x - size * Math.cos(angle + side));
            int y = (int) Math.round(end.y - size * Math.sin(angle + side));
            g2.drawLine(end.x, end.y, x, y);
        }
    }
}
