// Stand-in for the JGo diagram library: a diagram document holding objects in layers; views that show it are told of every change.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JGoDocument implements JGoObjectSimpleCollection {

    private static final DataFlavor s_standardFlavor = new DataFlavor(JGoObjectSimpleCollection.class,
            "JGo objects");

    private final List<JGoLayer> m_layers = new ArrayList<JGoLayer>();
    private final JGoLayer m_defaultLayer;
    private final List<JGoView> m_views = new CopyOnWriteArrayList<JGoView>();
    private Color m_paperColor = Color.white;
    private Dimension m_documentSize = new Dimension(0, 0);
    private Point m_documentTopLeft = new Point(0, 0);

    public JGoDocument() {
        m_defaultLayer = new JGoLayer(this);
        m_layers.add(m_defaultLayer);
    }

    /** The flavor of dragged or copied JGo objects: a JGoObjectSimpleCollection. */
    public static DataFlavor getStandardDataFlavor() {
        return s_standardFlavor;
    }

    public JGoLayer getDefaultLayer() {
        return m_defaultLayer;
    }

    public JGoLayer getFirstLayer() {
        return m_layers.get(0);
    }

    /** The layer after the given one, or null. */
    public JGoLayer getNextLayer(JGoLayer layer) {
        int index = m_layers.indexOf(layer);
        return index >= 0 && index + 1 < m_layers.size() ? m_layers.get(index + 1) : null;
    }

    public Color getPaperColor() {
        return m_paperColor;
    }

    public void setPaperColor(Color color) {
        m_paperColor = color;
        fireChanged();
    }

    /** The least size of the document; views scroll at least this far. */
    public Dimension getDocumentSize() {
        return new Dimension(m_documentSize);
    }

    public void setDocumentSize(Dimension size) {
        setDocumentSize(size.width, size.height);
    }

    public void setDocumentSize(int width, int height) {
        m_documentSize = new Dimension(width, height);
        fireChanged();
    }

    /** The top-left corner of the document's area. */
    public Point getDocumentTopLeft() {
        return new Point(m_documentTopLeft);
    }

    public void setDocumentTopLeft(int x, int y) {
        m_documentTopLeft = new Point(x, y);
        fireChanged();
    }

    /** Called when an object was added or moved: grows the document's area to hold it. */
    protected void updateDocumentSize(JGoObject object) {
        Rectangle r = object.getBoundingRect();
        int right = Math.max(m_documentTopLeft.x + m_documentSize.width, r.x + r.width);
        int bottom = Math.max(m_documentTopLeft.y + m_documentSize.height, r.y + r.height);
        int left = Math.min(m_documentTopLeft.x, r.x);
        int top = Math.min(m_documentTopLeft.y, r.y);
        if (left != m_documentTopLeft.x || top != m_documentTopLeft.y) {
            m_documentTopLeft = new Point(left, top);
        }
        m_documentSize = new Dimension(right - left, bottom - top);
    }

    public JGoObject addObjectAtHead(JGoObject object) {
        return m_defaultLayer.addObjectAtHead(object);
    }

    public JGoObject addObjectAtTail(JGoObject object) {
        return m_defaultLayer.addObjectAtTail(object);
    }

    public void removeObject(JGoObject object) {
        JGoLayer layer = object.getLayer();
        if (layer != null && layer.getDocument() == this) {
            layer.removeObject(object);
        }
    }

    public void removeObjectAtPos(JGoListPosition pos) {
        if (pos != null) {
            removeObject(pos.object().getTopLevelObject());
        }
    }

    /** The position of the top-level object, or null when it is not in this document. */
    public JGoListPosition findObject(JGoObject object) {
        for (JGoLayer layer : m_layers) {
            JGoListPosition pos = layer.findObject(object);
            if (pos != null) {
                return pos;
            }
        }
        return null;
    }

    /** Removes every object. */
    public void deleteContents() {
        for (JGoLayer layer : m_layers) {
            for (JGoObject object : new ArrayList<JGoObject>(layer.objects())) {
                layer.removeObject(object);
            }
        }
    }

    /** The topmost object at the point in a visible layer, or null. */
    public JGoObject pickObject(Point p, boolean selectableOnly) {
        for (int l = m_layers.size() - 1; l >= 0; l--) {
            JGoLayer layer = m_layers.get(l);
            if (!layer.isVisible()) {
                continue;
            }
            List<JGoObject> objects = layer.objects();
            for (int i = objects.size() - 1; i >= 0; i--) {
                JGoObject picked = objects.get(i).pickObject(p, selectableOnly);
                if (picked != null) {
                    return picked;
                }
            }
        }
        return null;
    }

    /** The topmost editable text at the point, a top-level text or a node's label, or null. */
    JGoText pickText(Point p) {
        for (int l = m_layers.size() - 1; l >= 0; l--) {
            JGoLayer layer = m_layers.get(l);
            if (!layer.isVisible() || !layer.isModifiable()) {
                continue;
            }
            List<JGoObject> objects = layer.objects();
            for (int i = objects.size() - 1; i >= 0; i--) {
                JGoObject object = objects.get(i);
                if (!object.isVisible()) {
                    continue;
                }
                if (object instanceof JGoText && object.isPointInObj(p)) {
                    return (JGoText) object;
                }
                if (object instanceof JGoIconicNode) {
                    JGoText text = ((JGoIconicNode) object).findText(p);
                    if (text != null) {
                        return text;
                    }
                }
            }
        }
        return null;
    }

    List<JGoObject> allTopLevelObjects() {
        List<JGoObject> all = new ArrayList<JGoObject>();
        for (JGoLayer layer : m_layers) {
            all.addAll(layer.objects());
        }
        return all;
    }

    List<JGoLayer> layers() {
        return m_layers;
    }

    public JGoListPosition getFirstObjectPos() {
        List<JGoObject> all = allTopLevelObjects();
        return all.isEmpty() ? null : new JGoListPosition(all, 0, null);
    }

    public JGoListPosition getNextObjectPos(JGoListPosition pos) {
        return pos == null ? null : pos.nextDeep();
    }

    public JGoObject getObjectAtPos(JGoListPosition pos) {
        return pos == null ? null : pos.object();
    }

    public int getNumObjects() {
        return allTopLevelObjects().size();
    }

    public boolean isEmpty() {
        return getNumObjects() == 0;
    }

    /** Tells the views to repaint. */
    public void update() {
        fireChanged();
    }

    void addView(JGoView view) {
        if (!m_views.contains(view)) {
            m_views.add(view);
        }
    }

    void removeView(JGoView view) {
        m_views.remove(view);
    }

    void fireChanged() {
        for (JGoView view : m_views) {
            view.documentChanged();
        }
    }

    void objectRemoved(JGoObject object) {
        for (JGoView view : m_views) {
            view.objectRemoved(object);
        }
    }
}
