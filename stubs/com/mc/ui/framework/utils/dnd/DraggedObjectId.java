// Stand-in for the framework's drag-and-drop id: the id of a dragged object.
package com.mc.ui.framework.utils.dnd;

import java.io.Serializable;

public class DraggedObjectId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_objectID;

    public DraggedObjectId(String objectID, Class<?> objectClass) {
        m_objectID = objectID;
    }

    public String getObjectID() {
        return m_objectID;
    }
}
