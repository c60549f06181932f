// Stand-in for the JGo diagram library: a link carrying labels at its ends and middle.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class JGoLabeledLink extends JGoLink {

    private JGoObject m_fromLabel;
    private JGoObject m_midLabel;
    private JGoObject m_toLabel;

    public JGoLabeledLink() {
    }

    public JGoLabeledLink(JGoPort fromPort, JGoPort toPort) {
        super(fromPort, toPort);
    }

    public void setFromLabel(JGoObject label) {
        m_fromLabel = adopt(m_fromLabel, label);
        calculateStroke();
    }

    public void setMidLabel(JGoObject label) {
        m_midLabel = adopt(m_midLabel, label);
        calculateStroke();
    }

    public JGoObject getToLabel() {
        return m_toLabel;
    }

    public void setToLabel(JGoObject label) {
        m_toLabel = adopt(m_toLabel, label);
        calculateStroke();
    }

    private JGoObject adopt(JGoObject old, JGoObject label) {
        if (old != null) {
            old.setParent(null);
        }
        if (label != null) {
            label.setParent(this);
        }
        return label;
    }

    /** Centres the middle label on the point halfway from a to b. */
    protected void positionMidLabel(JGoObject label, int ax, int ay, int bx, int by) {
        label.setSpotLocation(Center, (ax + bx) / 2, (ay + by) / 2);
    }

    /** Centres an end label on the end point c; a and b are the points before it. */
    protected void positionEndLabel(JGoObject label, int ax, int ay, int bx, int by, int cx, int cy) {
        label.setSpotLocation(Center, cx, cy);
    }

    @Override
    void positionLabels() {
        List<Point> points = points();
        int n = points.size();
        if (n < 2) {
            return;
        }
        if (m_toLabel != null) {
            Point c = points.get(n - 1);
            Point b = points.get(n - 2);
            Point a = n >= 3 ? points.get(n - 3) : b;
            positionEndLabel(m_toLabel, a.x, a.y, b.x, b.y, c.x, c.y);
        }
        if (m_fromLabel != null) {
            Point c = points.get(0);
            Point b = points.get(1);
            Point a = n >= 3 ? points.get(2) : b;
            positionEndLabel(m_fromLabel, a.x, a.y, b.x, b.y, c.x, c.y);
        }
        if (m_midLabel != null) {
            int mid = (n - 1) / 2;
            Point a = points.get(mid);
            Point b = points.get(mid + 1);
            positionMidLabel(m_midLabel, a.x, a.y, b.x, b.y);
        }
    }

    @Override
    Rectangle strokeBounds() {
        Rectangle r = super.strokeBounds();
        for (JGoObject label : new JGoObject[] { m_fromLabel, m_midLabel, m_toLabel }) {
            if (label != null) {
                r.add(label.getBoundingRect());
            }
        }
        return r;
    }

    /** The copy has copies of the labels. */
    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoLabeledLink copy = (JGoLabeledLink) super.copyObject(env);
        copy.m_fromLabel = null;
        copy.m_midLabel = null;
        copy.m_toLabel = null;
        copy.setFromLabel(m_fromLabel != null ? m_fromLabel.copyObject(env) : null);
        copy.setMidLabel(m_midLabel != null ? m_midLabel.copyObject(env) : null);
        copy.setToLabel(m_toLabel != null ? m_toLabel.copyObject(env) : null);
        return copy;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        super.paint(g, view);
        for (JGoObject label : new JGoObject[] { m_fromLabel, m_midLabel, m_toLabel }) {
            if (label != null && label.isVisible()) {
                label.paint(g, view);
            }
        }
    }
}
