// Stand-in for the JGo diagram library: the selected objects of a view, each shown with its handles.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * selectObject and extendSelection pass each object through redirectSelection and then
 * addToSelection, which subclasses may override; addToSelection tells the object through
 * gainedSelection, which makes its handles.
 */
public class JGoSelection implements JGoObjectSimpleCollection {

    private final JGoView m_view;
    private final List<JGoObject> m_selected = new ArrayList<JGoObject>();
    private final Map<JGoObject, List<JGoHandle>> m_handles = new IdentityHashMap<JGoObject, List<JGoHandle>>();
    /** Where each object was when its handles were made. */
    private final Map<JGoObject, Rectangle> m_handledBounds = new IdentityHashMap<JGoObject, Rectangle>();
    /** The pen of bounding handles, made again when the selection colour changes. */
    protected JGoPen myBoundingHandlePen;

    public JGoSelection() {
        this(null);
    }

    public JGoSelection(JGoView view) {
        m_view = view;
    }

    public JGoView getView() {
        return m_view;
    }

    /** The first object selected, or null. */
    public JGoObject getPrimarySelection() {
        return m_selected.isEmpty() ? null : m_selected.get(0);
    }

    public boolean isSelected(JGoObject object) {
        return object != null && m_selected.contains(object);
    }

    /** Makes the object the only selected one; returns the object selected, or null. */
    public JGoObject selectObject(JGoObject object) {
        clearSelection();
        return extendSelection(object);
    }

    /** Adds the object (as redirected) to the selection; returns it, or null when it can't be selected. */
    public JGoObject extendSelection(JGoObject object) {
        if (object == null) {
            return null;
        }
        JGoObject target = object.redirectSelection();
        if (target == null || !target.isSelectable()) {
            return null;
        }
        if (!isSelected(target)) {
            addToSelection(target);
        }
        return target;
    }

    /** Adds the object and shows its handles. */
    protected void addToSelection(JGoObject object) {
        if (isSelected(object)) {
            return;
        }
        m_selected.add(object);
        object.gainedSelection(this);
        if (m_view != null) {
            m_view.selectionChanged();
        }
    }

    /** Takes the object out of the selection. */
    public void clearSelection(JGoObject object) {
        if (m_selected.remove(object)) {
            object.lostSelection(this);
            clearSelectionHandles(object);
            if (m_view != null) {
                m_view.selectionChanged();
            }
        }
    }

    /** Unselects every object. */
    public void clearSelection() {
        for (JGoObject object : new ArrayList<JGoObject>(m_selected)) {
            clearSelection(object);
        }
    }

    /** A handle around the object, in the view's selection colour, with no fill. */
    public JGoHandle createBoundingHandle(JGoObject object) {
        Rectangle r = object.getBoundingRect();
        r.grow(2, 2);
        JGoHandle handle = new JGoHandle(r, java.awt.Cursor.DEFAULT_CURSOR);
        handle.setSelectable(false);
        Color color = m_view == null ? JGoBrush.ColorBlack
                : getPrimarySelection() == object ? m_view.getPrimarySelectionColor() : m_view.getSecondarySelectionColor();
        if (myBoundingHandlePen == null || !myBoundingHandlePen.getColor().equals(color)) {
            myBoundingHandlePen = JGoPen.make(JGoPen.SOLID, 2, color);
        }
        handle.setPen(myBoundingHandlePen);
        handle.setBrush(null);
        addHandle(object, handle);
        return handle;
    }

    public void addHandle(JGoObject object, JGoHandle handle) {
        List<JGoHandle> handles = m_handles.get(object);
        if (handles == null) {
            handles = new ArrayList<JGoHandle>();
            m_handles.put(object, handles);
        }
        handles.add(handle);
        m_handledBounds.put(object, object.getBoundingRect());
        if (m_view != null) {
            m_view.repaint();
        }
    }

    /** Removes the object's handles. */
    public void clearSelectionHandles(JGoObject object) {
        m_handledBounds.remove(object);
        if (m_handles.remove(object) != null && m_view != null) {
            m_view.repaint();
        }
    }

    /** Makes the bounding handles of every selected object again, after objects moved. */
    public void restoreSelectionHandles() {
        for (JGoObject object : new ArrayList<JGoObject>(m_selected)) {
            clearSelectionHandles(object);
            createBoundingHandle(object);
        }
    }

    /** Whether resize handle sizes are kept in view units: so they are on a scaled view, to stay easy to grab. */
    public boolean isResizeHandleSizeInViewCoords() {
        return m_view != null && m_view.getScale() != 1.0;
    }

    /** The handles to paint; handles of objects that moved since are made again first. */
    List<JGoHandle> allHandles() {
        for (JGoObject object : new ArrayList<JGoObject>(m_handledBounds.keySet())) {
            if (m_selected.contains(object) && !object.getBoundingRect().equals(m_handledBounds.get(object))) {
                m_handles.remove(object);
                m_handledBounds.remove(object);
                createBoundingHandle(object);
            }
        }
        List<JGoHandle> all = new ArrayList<JGoHandle>();
        for (List<JGoHandle> handles : m_handles.values()) {
            all.addAll(handles);
        }
        return all;
    }

    List<JGoObject> objects() {
        return m_selected;
    }

    public JGoListPosition getFirstObjectPos() {
        return m_selected.isEmpty() ? null : new JGoListPosition(new ArrayList<JGoObject>(m_selected), 0, null);
    }

    public JGoListPosition getNextObjectPos(JGoListPosition pos) {
        return pos == null ? null : pos.nextSibling();
    }

    public JGoObject getObjectAtPos(JGoListPosition pos) {
        return pos == null ? null : pos.object();
    }

    public int getNumObjects() {
        return m_selected.size();
    }

    public boolean isEmpty() {
        return m_selected.isEmpty();
    }
}
