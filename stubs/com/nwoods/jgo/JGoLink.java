// Stand-in for the JGo diagram library: a line between two ports, straight or with right angles, with optional arrowheads.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/**
 * The stroke is recomputed whenever a port moves: it starts at the from port's from spot and ends
 * at the to port's to spot.
 */
public class JGoLink extends JGoDrawable {

    private JGoPort m_fromPort;
    private JGoPort m_toPort;
    private boolean m_orthogonal;
    private boolean m_arrowAtFrom;
    private boolean m_arrowAtTo;
    private double m_arrowAngle = 30.0;
    private int m_arrowLength = 10;
    private boolean m_resizeHandles4;
    private List<Point> m_points = new ArrayList<Point>();

    public JGoLink() {
    }

    public JGoLink(JGoPort fromPort, JGoPort toPort) {
        setFromPort(fromPort);
        setToPort(toPort);
    }

    public JGoPort getFromPort() {
        return m_fromPort;
    }

    public void setFromPort(JGoPort port) {
        if (m_fromPort != null) {
            m_fromPort.removeLink(this);
        }
        m_fromPort = port;
        if (port != null) {
            port.addLink(this);
        }
        calculateStroke();
    }

    public JGoPort getToPort() {
        return m_toPort;
    }

    public void setToPort(JGoPort port) {
        if (m_toPort != null) {
            m_toPort.removeLink(this);
        }
        m_toPort = port;
        if (port != null) {
            port.addLink(this);
        }
        calculateStroke();
    }

    /** Detaches the link from its ports; the document calls this when the link is removed. */
    void unlink() {
        if (m_fromPort != null) {
            m_fromPort.removeLink(this);
        }
        if (m_toPort != null) {
            m_toPort.removeLink(this);
        }
    }

    void relink() {
        if (m_fromPort != null) {
            m_fromPort.addLink(this);
        }
        if (m_toPort != null) {
            m_toPort.addLink(this);
        }
    }

    public void setOrthogonal(boolean orthogonal) {
        m_orthogonal = orthogonal;
        calculateStroke();
    }

    public void setArrowHeads(boolean atFrom, boolean atTo) {
        m_arrowAtFrom = atFrom;
        m_arrowAtTo = atTo;
        update();
    }

    /** The angle, in degrees, between the two sides of an arrowhead. */
    public void setArrowAngle(double angle) {
        m_arrowAngle = angle;
        update();
    }

    /** Whether a selected link shows four resize handles; links here are not resized by hand. */
    public void set4ResizeHandles(boolean fourHandles) {
        m_resizeHandles4 = fourHandles;
    }

    /** Recomputes the points between the ports and the bounds around them. */
    public void calculateStroke() {
        m_points.clear();
        if (m_fromPort == null || m_toPort == null) {
            return;
        }
        Point toCenter = m_toPort.getSpotLocation(Center);
        Point fromCenter = m_fromPort.getSpotLocation(Center);
        int fromSpot = m_fromPort.getFromSpot();
        int toSpot = m_toPort.getToSpot();
        Point start = fromSpot == NoSpot ? m_fromPort.getLinkPointFromPoint(toCenter.x, toCenter.y, null)
                : m_fromPort.getLinkPoint(fromSpot, null);
        Point end = toSpot == NoSpot ? m_toPort.getLinkPointFromPoint(fromCenter.x, fromCenter.y, null)
                : m_toPort.getLinkPoint(toSpot, null);
        m_points.add(start);
        if (m_orthogonal && start.x != end.x && start.y != end.y) {
            boolean fromVertical = fromSpot == TopCenter || fromSpot == BottomCenter;
            boolean toVertical = toSpot == TopCenter || toSpot == BottomCenter;
            boolean fromHorizontal = fromSpot == LeftCenter || fromSpot == RightCenter;
            boolean toHorizontal = toSpot == LeftCenter || toSpot == RightCenter;
            if (fromVertical && toVertical) {
                int midY = (start.y + end.y) / 2;
                m_points.add(new Point(start.x, midY));
                m_points.add(new Point(end.x, midY));
            } else if (fromHorizontal && toHorizontal) {
                int x = (start.x + end.x) / 2;
                if (fromSpot == toSpot) {
                    x = fromSpot == RightCenter ? Math.max(start.x, end.x) : Math.min(start.x, end.x);
                }
                m_points.add(new Point(x, start.y));
                m_points.add(new Point(x, end.y));
            } else if (fromVertical) {
                m_points.add(new Point(start.x, end.y));
            } else {
                m_points.add(new Point(end.x, start.y));
            }
        }
        m_points.add(end);
        positionLabels();
        setBoundsQuietly(strokeBounds());
        update();
    }

    /** Places the link's labels after the points changed. */
    void positionLabels() {
    }

    Rectangle strokeBounds() {
        Rectangle r = null;
        for (Point p : m_points) {
            if (r == null) {
                r = new Rectangle(p.x, p.y, 0, 0);
            } else {
                r.add(p);
            }
        }
        if (r == null) {
            return new Rectangle();
        }
        int margin = m_arrowLength + (getPen() != null ? getPen().getWidth() : 0);
        r.grow(margin, margin);
        return r;
    }

    List<Point> points() {
        return m_points;
    }

    @Override
    public void setBoundingRect(int left, int top, int width, int height) {
        // A link's place follows its ports; only the bounds of the stroke are kept.
        calculateStroke();
    }

    @Override
    public boolean isPointInObj(Point p) {
        for (int i = 1; i < m_points.size(); i++) {
            java.awt.geom.Line2D segment = new java.awt.geom.Line2D.Double(m_points.get(i - 1), m_points.get(i));
            if (segment.ptSegDist(p) <= 3) {
                return true;
            }
        }
        return false;
    }

    /** The copy connects the copies of the ports when the environment holds them, else no ports. */
    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoLink copy = (JGoLink) super.copyObject(env);
        copy.m_points = new ArrayList<Point>();
        copy.m_fromPort = null;
        copy.m_toPort = null;
        Object from = env != null ? env.get(m_fromPort) : null;
        Object to = env != null ? env.get(m_toPort) : null;
        copy.setFromPort(from instanceof JGoPort ? (JGoPort) from : null);
        copy.setToPort(to instanceof JGoPort ? (JGoPort) to : null);
        return copy;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (m_points.size() < 2) {
            calculateStroke();
        }
        if (m_points.size() < 2 || getPen() == null) {
            return;
        }
        Stroke oldStroke = g.getStroke();
        java.awt.Color oldColor = g.getColor();
        g.setStroke(getPen().getStroke());
        g.setColor(getPen().getColor());
        int n = m_points.size();
        int[] xs = new int[n];
        int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            xs[i] = m_points.get(i).x;
            ys[i] = m_points.get(i).y;
        }
        g.drawPolyline(xs, ys, n);
        g.setStroke(new java.awt.BasicStroke(1));
        if (m_arrowAtTo) {
            paintArrow(g, m_points.get(n - 2), m_points.get(n - 1));
        }
        if (m_arrowAtFrom) {
            paintArrow(g, m_points.get(1), m_points.get(0));
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    private void paintArrow(Graphics2D g, Point from, Point tip) {
        double angle = Math.atan2(tip.y - from.y, tip.x - from.x);
        double half = Math.toRadians(m_arrowAngle / 2);
        Polygon arrow = new Polygon();
        arrow.addPoint(tip.x, tip.y);
        arrow.addPoint((int) Math.round(tip.x - m_arrowLength * Math.cos(angle - half)),
                (int) Math.round(tip.y - m_arrowLength * Math.sin(angle - half)));
        arrow.addPoint((int) Math.round(tip.x - m_arrowLength * Math.cos(angle + half)),
                (int) Math.round(tip.y - m_arrowLength * Math.sin(angle + half)));
        g.setColor(getBrush() != null && getBrush().getColor() != null ? getBrush().getColor() : getPen().getColor());
        g.fillPolygon(arrow);
        g.setColor(getPen().getColor());
        g.drawPolygon(arrow);
    }
}
