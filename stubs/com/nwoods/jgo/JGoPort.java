// Stand-in for the JGo diagram library: a connection point of an object, which links attach to.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class JGoPort extends JGoDrawable {

    /** A port that is not drawn. */
    public static final int StyleHidden = 0;
    /** A port drawn as a small ellipse. */
    public static final int StyleEllipse = 1;

    private int m_style = StyleEllipse;
    private int m_fromSpot = NoSpot;
    private int m_toSpot = NoSpot;
    private List<JGoLink> m_links = new ArrayList<JGoLink>();

    public JGoPort() {
        super(new Rectangle(0, 0, 8, 8));
    }

    public void setStyle(int style) {
        m_style = style;
        update();
    }

    /** The spot links leaving the port start at; NoSpot takes the point towards the other end. */
    public int getFromSpot() {
        return m_fromSpot;
    }

    public void setFromSpot(int spot) {
        m_fromSpot = spot;
        linksChanged();
    }

    public int getToSpot() {
        return m_toSpot;
    }

    public void setToSpot(int spot) {
        m_toSpot = spot;
        linksChanged();
    }

    public int getNumLinks() {
        return m_links.size();
    }

    void addLink(JGoLink link) {
        if (!m_links.contains(link)) {
            m_links.add(link);
        }
    }

    void removeLink(JGoLink link) {
        m_links.remove(link);
    }

    /** The node the port belongs to: its outermost group, or the port itself. */
    public JGoObject getParentNode() {
        return getTopLevelObject();
    }

    /** Where a link attaches at the spot; fills in result when given. */
    public Point getLinkPoint(int spot, Point result) {
        Point p = getSpotLocation(spot);
        if (result == null) {
            return p;
        }
        result.setLocation(p);
        return result;
    }

    /** Where a link coming from the point attaches: the nearest point of the bounds' edge towards it. */
    public Point getLinkPointFromPoint(int px, int py, Point result) {
        Rectangle r = getBoundingRect();
        Point center = getSpotLocation(Center);
        double dx = px - center.x;
        double dy = py - center.y;
        double scale = 1;
        if (dx != 0 || dy != 0) {
            double sx = dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
            double sy = dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
            scale = Math.min(1, Math.min(sx, sy));
        }
        if (result == null) {
            result = new Point();
        }
        result.setLocation((int) Math.round(center.x + dx * scale), (int) Math.round(center.y + dy * scale));
        return result;
    }

    @Override
    protected void geometryChange(Rectangle previous) {
        super.geometryChange(previous);
        linksChanged();
    }

    private void linksChanged() {
        for (JGoLink link : new ArrayList<JGoLink>(m_links)) {
            link.calculateStroke();
        }
    }

    /** The copy has no links; links are copied on their own. */
    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoPort copy = (JGoPort) super.copyObject(env);
        copy.m_links = new ArrayList<JGoLink>();
        return copy;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (m_style != StyleHidden) {
            drawEllipse(g, getPen(), getBrush(), getBoundingRect());
        }
    }
}
