// Stand-in for the maker's common library: straightens a recorded swipe line between two points.
package com.mc.common.util.line;

import java.awt.Point;

/**
 * A line within the tolerance angle (in degrees) of horizontal or vertical is made exactly so.
 * point1 is the left end (the top end of a vertical line) and point2 the other end; replayForward
 * tells whether the swipe went from point1 to point2.
 */
public class LineHelper {

    public Point point1;
    public Point point2;
    public boolean replayForward;

    public LineHelper(Point from, Point to, int toleranceDegrees) {
        Point start = new Point(from);
        Point end = new Point(to);
        double angle = Math.toDegrees(Math.atan2(Math.abs(end.y - start.y), Math.abs(end.x - start.x)));
        if (angle <= toleranceDegrees) {
            end.y = start.y;
        } else if (angle >= 90 - toleranceDegrees) {
            end.x = start.x;
        }
        replayForward = start.x < end.x || (start.x == end.x && start.y <= end.y);
        point1 = replayForward ? start : end;
        point2 = replayForward ? end : start;
    }

    /** The distance between the points; 0 when either is null. */
    public static double calculateLineLength(Point p1, Point p2) {
        if (p1 == null || p2 == null) {
            return 0;
        }
        return p1.distance(p2);
    }
}
