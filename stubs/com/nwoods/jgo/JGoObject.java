// Stand-in for the JGo diagram library: an object of a diagram document, placed at its bounds.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Every change of place or size goes through setBoundingRect(int, int, int, int), so subclasses
 * that override it see every move. Spots name points of the bounds: the centre, the corners and
 * the middles of the sides.
 */
public abstract class JGoObject implements Cloneable {

    public static final int NoSpot = -1;
    public static final int Center = 0;
    public static final int TopLeft = 1;
    public static final int TopCenter = 2;
    public static final int TopRight = 3;
    public static final int RightCenter = 4;
    public static final int BottomRight = 5;
    public static final int BottomCenter = 6;
    public static final int BottomLeft = 7;
    public static final int LeftCenter = 8;

    private Rectangle m_bounds = new Rectangle();
    private JGoObject m_parent;
    private JGoLayer m_layer;
    private boolean m_visible = true;
    private boolean m_selectable = true;
    private boolean m_resizable = true;
    private boolean m_draggable = true;

    protected JGoObject() {
    }

    protected JGoObject(Rectangle bounds) {
        m_bounds = new Rectangle(bounds);
    }

    /** Paints the object at its bounds; the graphics are in document coordinates. */
    public abstract void paint(Graphics2D g, JGoView view);

    // ---- place and size -------------------------------------------------------------------------

    /** A copy of the bounds. */
    public Rectangle getBoundingRect() {
        return new Rectangle(m_bounds);
    }

    public void setBoundingRect(int left, int top, int width, int height) {
        Rectangle previous = new Rectangle(m_bounds);
        if (previous.x == left && previous.y == top && previous.width == width && previous.height == height) {
            return;
        }
        m_bounds = new Rectangle(left, top, width, height);
        geometryChange(previous);
        JGoDocument document = getDocument();
        if (document != null && m_parent == null) {
            document.updateDocumentSize(this);
        }
        update();
    }

    public void setBoundingRect(Rectangle r) {
        setBoundingRect(r.x, r.y, r.width, r.height);
    }

    /** Sets the bounds without the move going through setBoundingRect; for groups fitting their parts. */
    void setBoundsQuietly(Rectangle r) {
        m_bounds = new Rectangle(r);
    }

    /** Called after the bounds changed. */
    protected void geometryChange(Rectangle previous) {
        if (m_parent instanceof JGoIconicNode) {
            ((JGoIconicNode) m_parent).childGeometryChanged(this);
        }
    }

    public int getWidth() {
        return m_bounds.width;
    }

    public int getHeight() {
        return m_bounds.height;
    }

    public void setLeft(int left) {
        setBoundingRect(left, m_bounds.y, m_bounds.width, m_bounds.height);
    }

    public void setTop(int top) {
        setBoundingRect(m_bounds.x, top, m_bounds.width, m_bounds.height);
    }

    public void setWidth(int width) {
        setBoundingRect(m_bounds.x, m_bounds.y, width, m_bounds.height);
    }

    /** The top-left corner. */
    public Point getLocation() {
        return new Point(m_bounds.x, m_bounds.y);
    }

    public void setLocation(int left, int top) {
        setBoundingRect(left, top, m_bounds.width, m_bounds.height);
    }

    /** The point of the bounds the spot names. */
    public Point getSpotLocation(int spot) {
        return spotOf(m_bounds, spot);
    }

    /** Moves the object so that the spot is at the point. */
    public void setSpotLocation(int spot, int x, int y) {
        Point now = getSpotLocation(spot);
        setLocation(m_bounds.x + x - now.x, m_bounds.y + y - now.y);
    }

    public void setSpotLocation(int spot, Point p) {
        setSpotLocation(spot, p.x, p.y);
    }

    static Point spotOf(Rectangle r, int spot) {
        int left = r.x;
        int centerX = r.x + r.width / 2;
        int right = r.x + r.width;
        int top = r.y;
        int centerY = r.y + r.height / 2;
        int bottom = r.y + r.height;
        switch (spot) {
        case TopLeft:
            return new Point(left, top);
        case TopCenter:
            return new Point(centerX, top);
        case TopRight:
            return new Point(right, top);
        case RightCenter:
            return new Point(right, centerY);
        case BottomRight:
            return new Point(right, bottom);
        case BottomCenter:
            return new Point(centerX, bottom);
        case BottomLeft:
            return new Point(left, bottom);
        case LeftCenter:
            return new Point(left, centerY);
        default:
            return new Point(centerX, centerY);
        }
    }

    // ---- flags ----------------------------------------------------------------------------------

    public boolean isVisible() {
        return m_visible;
    }

    public void setVisible(boolean visible) {
        if (m_visible != visible) {
            m_visible = visible;
            update();
        }
    }

    public boolean isSelectable() {
        return m_selectable;
    }

    public void setSelectable(boolean selectable) {
        m_selectable = selectable;
    }

    public void setResizable(boolean resizable) {
        m_resizable = resizable;
    }

    public boolean isDraggable() {
        return m_draggable;
    }

    public void setDraggable(boolean draggable) {
        m_draggable = draggable;
    }

    // ---- structure ------------------------------------------------------------------------------

    /** The group holding this object, or null for a top-level object. */
    public JGoObject getParent() {
        return m_parent;
    }

    void setParent(JGoObject parent) {
        m_parent = parent;
    }

    /** The outermost group holding this object, or the object itself. */
    public JGoObject getTopLevelObject() {
        JGoObject top = this;
        while (top.m_parent != null) {
            top = top.m_parent;
        }
        return top;
    }

    public JGoLayer getLayer() {
        return getTopLevelObject().m_layer;
    }

    void setLayer(JGoLayer layer) {
        m_layer = layer;
    }

    public JGoDocument getDocument() {
        JGoLayer layer = getLayer();
        return layer != null ? layer.getDocument() : null;
    }

    /** Tells the document's views that the object changed, so they repaint. */
    public void update() {
        JGoDocument document = getDocument();
        if (document != null) {
            document.fireChanged();
        }
    }

    // ---- picking and selection ------------------------------------------------------------------

    public boolean isPointInObj(Point p) {
        return m_bounds.contains(p);
    }

    /** This object when the point is in it (and it is selectable, if asked), else null. */
    public JGoObject pickObject(Point p, boolean selectableOnly) {
        if (isVisible() && isPointInObj(p) && (!selectableOnly || isSelectable())) {
            return this;
        }
        return null;
    }

    /** The object that is selected when this one is picked. */
    public JGoObject redirectSelection() {
        return this;
    }

    /** Called by the selection when the object becomes selected: shows its handles. */
    protected void gainedSelection(JGoSelection selection) {
        selection.createBoundingHandle(this);
    }

    /** Called by the selection when the object stops being selected: removes its handles. */
    protected void lostSelection(JGoSelection selection) {
        selection.clearSelectionHandles(this);
    }

    /** A click on the object; true when it handled the click. A part passes it to its group. */
    public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
        return m_parent != null && m_parent.doMouseClick(modifiers, dc, vc, view);
    }

    /** A double click on the object; true when it handled it. A part passes it to its group. */
    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        return m_parent != null && m_parent.doMouseDblClick(modifiers, dc, vc, view);
    }

    // ---- copying and saving ---------------------------------------------------------------------

    /** A copy with the same bounds and flags, outside any document; the environment maps the original to it. */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        try {
            JGoObject copy = (JGoObject) super.clone();
            copy.m_bounds = new Rectangle(m_bounds);
            copy.m_parent = null;
            copy.m_layer = null;
            if (env != null) {
                env.put(this, copy);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the object as an element of its class name into the group element. */
    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        DomElement element = svgDoc.createElement(getClass().getName());
        SVGWriteAttributes(element);
        jGoElementGroup.appendChild(element);
    }

    /** Reads the object's attributes from its element; returns the node after the element read. */
    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
        if (jGoChildElement != null) {
            SVGReadAttributes(jGoChildElement);
        }
        return svgElement != null ? svgElement.getNextSibling() : null;
    }

    public void SVGWriteAttributes(DomElement element) {
        element.setAttribute("left", Integer.toString(m_bounds.x));
        element.setAttribute("top", Integer.toString(m_bounds.y));
        element.setAttribute("width", Integer.toString(m_bounds.width));
        element.setAttribute("height", Integer.toString(m_bounds.height));
        element.setAttribute("visible", Boolean.toString(m_visible));
        element.setAttribute("selectable", Boolean.toString(m_selectable));
        element.setAttribute("resizable", Boolean.toString(m_resizable));
        element.setAttribute("draggable", Boolean.toString(m_draggable));
    }

    public void SVGReadAttributes(DomElement element) {
        setBoundingRect(intAttribute(element, "left", m_bounds.x), intAttribute(element, "top", m_bounds.y),
                intAttribute(element, "width", m_bounds.width), intAttribute(element, "height", m_bounds.height));
        m_visible = boolAttribute(element, "visible", m_visible);
        m_selectable = boolAttribute(element, "selectable", m_selectable);
        m_resizable = boolAttribute(element, "resizable", m_resizable);
        m_draggable = boolAttribute(element, "draggable", m_draggable);
    }

    private static int intAttribute(DomElement element, String name, int otherwise) {
        String value = element.getAttribute(name);
        try {
            return value == null || value.length() == 0 ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean boolAttribute(DomElement element, String name, boolean otherwise) {
        String value = element.getAttribute(name);
        return value == null || value.length() == 0 ? otherwise : Boolean.parseBoolean(value);
    }
}
