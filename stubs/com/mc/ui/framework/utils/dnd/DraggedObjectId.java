// Stand-in for the framework's drag-and-drop id: the id and class of a dragged object.
package com.mc.ui.framework.utils.dnd;

import java.io.Serializable;

public class DraggedObjectId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_objectID;
    private final Class<?> m_objectClass;

    public DraggedObjectId(String objectID, Class<?> objectClass) {
        m_objectID = objectID;
        m_objectClass = objectClass;
    }

    public String getObjectID() {
        return m_objectID;
    }

    @Override
    public String toString() {
        return m_objectID + " (" + m_objectClass.getSimpleName() + ")";
    }
}
