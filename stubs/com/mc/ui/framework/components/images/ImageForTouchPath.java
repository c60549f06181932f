// Stand-in for the framework's image showing a touch: the offset from the found point to the touched point.
package com.mc.ui.framework.components.images;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;

public class ImageForTouchPath extends TargetPathImage {

    private static final long serialVersionUID = 1L;

    public ImageForTouchPath(Icon touchIcon) {
        super(touchIcon);
    }

    /** A dashed line: the touch is an offset, not a movement. */
    @Override
    protected void paintPath(Graphics2D g2, Point start, Point end) {
        g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
        g2.drawLine(start.x, start.y, end.x, end.y);
    }
}
