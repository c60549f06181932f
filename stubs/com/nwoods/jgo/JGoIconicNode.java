// Stand-in for the JGo diagram library: a node made of an icon, a label below it and a port over it, plus any other parts added to it.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group: its bounds are those of its parts, and moving it moves every part. Spot locations are
 * those of the icon, so placing a node by its centre centres its icon. The label's top centre sits
 * at the icon's bottom centre, shifted by the label offset; the main port is centred on the icon.
 */
public class JGoIconicNode extends JGoObject {

    private List<JGoObject> m_children = new ArrayList<JGoObject>();
    private JGoObject m_icon;
    private JGoText m_label;
    private JGoPort m_port;
    private Dimension m_labelOffset = new Dimension(0, 0);
    private boolean m_movingChildren;
    private boolean m_layingOut;

    public JGoIconicNode() {
    }

    /** A node with an empty icon area, the label text and the port createPort makes. */
    public JGoIconicNode(String label) {
        setPort(createPort());
        JGoText text = new JGoText(label);
        text.setAlignment(JGoText.ALIGN_CENTER);
        text.setSelectable(false);
        setLabel(text);
    }

    /** The port a new node gets; null for none. */
    public JGoPort createPort() {
        JGoPort port = new JGoPort();
        port.setStyle(JGoPort.StyleHidden);
        return port;
    }

    // ---- parts ----------------------------------------------------------------------------------

    /** Replaces the icon; the new icon takes the old one's centre. */
    public void setIcon(JGoObject icon) {
        JGoObject old = m_icon;
        int index = old != null ? m_children.indexOf(old) : 0;
        if (old != null) {
            removePart(old);
        }
        m_icon = icon;
        if (icon != null) {
            if (old != null) {
                Point center = old.getSpotLocation(Center);
                icon.setSpotLocation(Center, center.x, center.y);
            }
            addPart(Math.max(0, Math.min(index, m_children.size())), icon);
        }
        layoutChildren();
    }

    public JGoText getLabel() {
        return m_label;
    }

    /** The label's text, empty without a label. */
    public String getText() {
        return m_label != null ? m_label.getText() : "";
    }

    public void setLabel(JGoText label) {
        if (m_label != null && m_label != label) {
            removePart(m_label);
        }
        m_label = label;
        if (label != null && !m_children.contains(label)) {
            addPart(m_children.size(), label);
        }
        layoutChildren();
    }

    /** Sets the label's text; a node without a label gets one. */
    public void setText(String text) {
        if (m_label == null) {
            JGoText label = new JGoText(text);
            label.setAlignment(JGoText.ALIGN_CENTER);
            setLabel(label);
        } else {
            m_label.setText(text);
        }
    }

    public JGoPort getPort() {
        return m_port;
    }

    public void setPort(JGoPort port) {
        if (m_port != null && m_port != port) {
            removePart(m_port);
        }
        m_port = port;
        if (port != null && !m_children.contains(port)) {
            addPart(m_children.size(), port);
        }
        layoutChildren();
    }

    public Dimension getLabelOffset() {
        return new Dimension(m_labelOffset);
    }

    /** Adds a part that is drawn before (under) the others. */
    public void addObjectAtHead(JGoObject part) {
        addPart(0, part);
    }

    /** The parts in drawing order. */
    public List<JGoObject> getParts() {
        return new ArrayList<JGoObject>(m_children);
    }

    private void addPart(int index, JGoObject part) {
        if (m_children.contains(part)) {
            return;
        }
        m_children.add(index, part);
        part.setParent(this);
        fitBounds();
    }

    private void removePart(JGoObject part) {
        if (m_children.remove(part)) {
            part.setParent(null);
            fitBounds();
        }
    }

    /** Places the label under the icon and the main port at its centre. */
    protected void layoutChildren() {
        if (m_icon == null || m_layingOut) {
            fitBounds();
            return;
        }
        m_layingOut = true;
        try {
            Rectangle icon = m_icon.getBoundingRect();
            if (m_label != null) {
                m_label.setSpotLocation(TopCenter, icon.x + icon.width / 2 + m_labelOffset.width,
                        icon.y + icon.height + m_labelOffset.height);
            }
            if (m_port != null) {
                m_port.setSpotLocation(Center, icon.x + icon.width / 2, icon.y + icon.height / 2);
            }
        } finally {
            m_layingOut = false;
        }
        fitBounds();
    }

    void childGeometryChanged(JGoObject child) {
        if (m_movingChildren) {
            return;
        }
        if (child == m_icon && !m_layingOut) {
            layoutChildren();
        } else {
            fitBounds();
        }
    }

    private void fitBounds() {
        Rectangle union = null;
        for (JGoObject part : m_children) {
            Rectangle r = part.getBoundingRect();
            if (union == null) {
                union = r;
            } else {
                union.add(r);
            }
        }
        if (union != null) {
            setBoundsQuietly(union);
            if (getParent() instanceof JGoIconicNode) {
                ((JGoIconicNode) getParent()).childGeometryChanged(this);
            }
        }
        update();
    }

    // ---- place ----------------------------------------------------------------------------------

    @Override
    protected void geometryChange(Rectangle previous) {
        Rectangle now = getBoundingRect();
        int dx = now.x - previous.x;
        int dy = now.y - previous.y;
        if (dx != 0 || dy != 0) {
            m_movingChildren = true;
            try {
                for (JGoObject part : m_children) {
                    Rectangle r = part.getBoundingRect();
                    part.setBoundingRect(r.x + dx, r.y + dy, r.width, r.height);
                }
            } finally {
                m_movingChildren = false;
            }
        }
        fitBounds();
        super.geometryChange(previous);
    }

    @Override
    public Point getSpotLocation(int spot) {
        return m_icon != null ? m_icon.getSpotLocation(spot) : super.getSpotLocation(spot);
    }

    @Override
    public void setSpotLocation(int spot, int x, int y) {
        Point now = getSpotLocation(spot);
        Rectangle r = getBoundingRect();
        setBoundingRect(r.x + x - now.x, r.y + y - now.y, r.width, r.height);
    }

    // ---- picking and painting -------------------------------------------------------------------

    @Override
    public boolean isPointInObj(Point p) {
        for (JGoObject part : m_children) {
            if (part.isVisible() && part.isPointInObj(p)) {
                return true;
            }
        }
        return false;
    }

    /** The part at the point that wants its own selection (an editable label), else this node. */
    @Override
    public JGoObject pickObject(Point p, boolean selectableOnly) {
        if (!isVisible() || !isPointInObj(p)) {
            return null;
        }
        return !selectableOnly || isSelectable() ? this : null;
    }

    /** The editable text at the point, if any. */
    JGoText findText(Point p) {
        for (int i = m_children.size() - 1; i >= 0; i--) {
            JGoObject part = m_children.get(i);
            if (part instanceof JGoText && part.isVisible() && part.isPointInObj(p)) {
                return (JGoText) part;
            }
        }
        return null;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        for (JGoObject part : new ArrayList<JGoObject>(m_children)) {
            if (part.isVisible()) {
                part.paint(g, view);
            }
        }
    }

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoIconicNode copy = (JGoIconicNode) super.copyObject(env);
        // The copy shares no parts with the original: each part is copied and keeps its role.
        copy.m_children = new ArrayList<JGoObject>();
        for (JGoObject part : m_children) {
            JGoObject partCopy = part.copyObject(env);
            copy.m_children.add(partCopy);
            partCopy.setParent(copy);
            if (part == m_icon) {
                copy.m_icon = partCopy;
            } else if (part == m_label) {
                copy.m_label = (JGoText) partCopy;
            } else if (part == m_port) {
                copy.m_port = (JGoPort) partCopy;
            }
        }
        return copy;
    }
}
