// Stand-in for the maker's data server object model: a DataObject whose listeners hear of the objects added under it.
package com.mc.obmodel;

import com.mc.obmodel.callback.IDataAdded;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataCollection extends DataObject {

    private static final long serialVersionUID = 1L;

    transient Map<Object, Class<?>> m_kindFilters;

    public DataCollection(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public DataCollection(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public DataCollection(DataObject other) {
        super(other);
    }

    /** Adds a listener that hears only of objects of the given kind under this collection. */
    public void addListener(Class<?> kind, Object listener) {
        addListener(listener);
        if (m_kindFilters == null) {
            m_kindFilters = new HashMap<Object, Class<?>>();
        }
        m_kindFilters.put(listener, kind);
    }

    @Override
    public void removeListener(Object listener) {
        super.removeListener(listener);
        if (m_kindFilters != null) {
            m_kindFilters.remove(listener);
        }
    }

    private boolean wants(Object listener, DataObject child) {
        Class<?> kind = m_kindFilters == null ? null : m_kindFilters.get(listener);
        return listener instanceof IDataAdded && (kind == null || kind.isInstance(child));
    }

    void fireChildAdded(DataObject child) {
        for (Object l : listeners()) {
            if (wants(l, child)) {
                ((IDataAdded) l).eventObjectAdded(child);
            }
        }
    }

    /** When this collection or an object under it last changed. */
    public Date getCollectionModified() {
        Date latest = getDate("LastModified");
        for (DataObject o : m_dataAccess.live()) {
            Date d = o.m_parent == this ? o.getDate("LastModified") : null;
            if (d != null && (latest == null || d.after(latest))) {
                latest = d;
            }
        }
        return latest;
    }

    /** Takes this collection out of the tracked objects without deleting it. */
    public void forceCollectionRemoval() {
        if (m_dataAccess != null) {
            m_dataAccess.unregisterDataCollection(this);
        }
    }
}
