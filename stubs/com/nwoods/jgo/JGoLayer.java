// Stand-in for the JGo diagram library: a layer of a document holding objects in drawing order.
package com.nwoods.jgo;

import java.util.ArrayList;
import java.util.List;

public class JGoLayer implements JGoObjectSimpleCollection {

    private final JGoDocument m_document;
    private final List<JGoObject> m_objects = new ArrayList<JGoObject>();
    private boolean m_visible = true;
    private boolean m_modifiable = true;

    JGoLayer(JGoDocument document) {
        m_document = document;
    }

    public JGoDocument getDocument() {
        return m_document;
    }

    public boolean isVisible() {
        return m_visible;
    }

    /** Whether the user may move or edit the layer's objects. */
    public boolean isModifiable() {
        return m_modifiable;
    }

    public void setModifiable(boolean modifiable) {
        m_modifiable = modifiable;
    }

    /** Adds the object first, under the others; an object in another layer is moved here. */
    public JGoObject addObjectAtHead(JGoObject object) {
        return add(0, object);
    }

    /** Adds the object last, over the others. */
    public JGoObject addObjectAtTail(JGoObject object) {
        return add(-1, object);
    }

    private JGoObject add(int index, JGoObject object) {
        if (object.getLayer() != null) {
            object.getLayer().removeObject(object);
        }
        if (index < 0) {
            m_objects.add(object);
        } else {
            m_objects.add(index, object);
        }
        object.setLayer(this);
        if (object instanceof JGoLink) {
            ((JGoLink) object).relink();
            ((JGoLink) object).calculateStroke();
        }
        m_document.updateDocumentSize(object);
        m_document.fireChanged();
        return object;
    }

    /** Removes the object; a removed link lets go of its ports. */
    public void removeObject(JGoObject object) {
        if (m_objects.remove(object)) {
            object.setLayer(null);
            if (object instanceof JGoLink) {
                ((JGoLink) object).unlink();
            }
            m_document.objectRemoved(object);
            m_document.fireChanged();
        }
    }

    /** The position of the top-level object, or null when it is not in this layer. */
    public JGoListPosition findObject(JGoObject object) {
        int index = m_objects.indexOf(object);
        return index < 0 ? null : new JGoListPosition(new ArrayList<JGoObject>(m_objects), index, null);
    }

    List<JGoObject> objects() {
        return m_objects;
    }

    public JGoListPosition getFirstObjectPos() {
        return m_objects.isEmpty() ? null : new JGoListPosition(new ArrayList<JGoObject>(m_objects), 0, null);
    }

    /** The next position, going into nodes' parts. */
    public JGoListPosition getNextObjectPos(JGoListPosition pos) {
        return pos == null ? null : pos.nextDeep();
    }

    /** The next top-level position, skipping nodes' parts. */
    public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) {
        return pos == null ? null : pos.nextTop();
    }

    public JGoObject getObjectAtPos(JGoListPosition pos) {
        return pos == null ? null : pos.object();
    }

    public boolean isEmpty() {
        return m_objects.isEmpty();
    }
}
