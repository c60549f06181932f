// Stand-in for the maker's common library: writes and reads touches and swipes as device key strings; a touch is "<T x,y>".
package com.mc.common.util.line;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.regex.Matcher;

public class SwipeCommandParser {

    public static String createTouchString(Point2D point) {
        return "<T " + Math.round(point.getX()) + "," + Math.round(point.getY()) + ">";
    }

    /** The first touch point in the key string, or null when it holds none. */
    public static Point parsePoint(String keys) {
        if (keys == null) {
            return null;
        }
        Matcher m = TouchCommandParser.s_touchPattern.matcher(keys);
        return m.find() ? new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
    }

    /** A swipe as touches at steps equal parts of the line from one point to the other, both ends included. */
    public static String createSwipeString(Point from, Point to, int steps) {
        StringBuilder keys = new StringBuilder();
        int parts = Math.max(1, steps);
        for (int i = 0; i <= parts; i++) {
            double x = from.x + (to.x - from.x) * (double) i / parts;
            double y = from.y + (to.y - from.y) * (double) i / parts;
            keys.append(createTouchString(new Point2D.Double(x, y)));
        }
        return keys.toString();
    }

    /** A swipe that lasts the given milliseconds: "<S duration>" followed by its touches. */
    public static String createFullSwipeString(Point from, Point to, int steps, long duration) {
        return "<S " + duration + ">" + createSwipeString(from, to, steps);
    }
}
