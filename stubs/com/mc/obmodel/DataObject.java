// Stand-in for the maker's data server object model: an in-memory DataObject kept by DataAccess.
package com.mc.obmodel;

import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.DialogCommon;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected transient DataAccess m_dataAccess;
    DataCollection m_parent;
    HashMap<String, Object> m_values = new HashMap<String, Object>();
    int m_objectID;
    int m_tempID;
    boolean m_deleted;
    boolean m_received;
    transient List<Object> m_listeners;

    public DataObject(DataAccess dataAccess, boolean isNew) {
        this(dataAccess, null, isNew);
    }

    public DataObject(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        m_dataAccess = dataAccess;
        m_parent = parent;
        if (isNew && dataAccess != null) {
            m_values.put("CreatedAt", new Date());
            m_values.put("LastModified", new Date());
            dataAccess.store(this);
        }
    }

    /** A detached copy of another object, with its values. */
    public DataObject(DataObject other) {
        m_dataAccess = other.m_dataAccess;
        m_parent = other.m_parent;
        fromDataObject(other);
    }

    /** Copies the values of another object into this one. */
    public void fromDataObject(DataObject other) {
        changing();
        m_values = new HashMap<String, Object>(other.m_values);
        m_objectID = m_objectID == 0 ? other.m_objectID : m_objectID;
        changed();
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    /** The store ID of this object, 0 while it is not stored. */
    public int getObjectID() {
        return m_objectID;
    }

    /** The temporary ID given to this object when it was created (the negative store ID). */
    public int getObjectTempID() {
        return m_tempID;
    }

    /** The stored object this one stands for (a clone's original, else itself). */
    public DataObject getPrimaryObject() {
        Object original = m_values.get("PrimaryObject");
        return original instanceof DataObject ? (DataObject) original : this;
    }

    public DataCollection getParentCollection() {
        return m_parent;
    }

    /** A new stored object of the same kind, under the same parent, with the same values. */
    public DataObject cloneDataObject() {
        try {
            Constructor<? extends DataObject> c = getClass().getConstructor(DataAccess.class, DataCollection.class,
                    boolean.class);
            DataObject copy = c.newInstance(m_dataAccess, m_parent, true);
            copy.changing();
            for (String key : m_values.keySet()) {
                if (!"ID".equals(key) || m_values.get(key) instanceof String) {
                    copy.m_values.put(key, m_values.get(key));
                }
            }
            copy.m_values.put("PrimaryObject", getPrimaryObject());
            copy.changed();
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException("Can't clone " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Points this copy's references, and its parent, at the copies made together with it: copies maps each
     * copied object's primary object to its copy.
     */
    public void redirectReferences(java.util.Map<DataObject, DataObject> copies) {
        changing();
        for (java.util.Map.Entry<String, Object> entry : m_values.entrySet()) {
            if (!"PrimaryObject".equals(entry.getKey()) && entry.getValue() instanceof DataObject) {
                DataObject copy = copies.get(((DataObject) entry.getValue()).getPrimaryObject());
                if (copy != null && copy != this) {
                    entry.setValue(copy);
                }
            }
        }
        DataObject parentCopy = m_parent != null ? copies.get(m_parent.getPrimaryObject()) : null;
        if (parentCopy instanceof DataCollection) {
            m_parent = (DataCollection) parentCopy;
        }
        changed();
    }

    public void delete() {
        if (m_dataAccess != null) {
            m_dataAccess.remove(this);
        } else {
            m_deleted = true;
        }
    }

    public boolean isDeletedObject() {
        return m_deleted;
    }

    /** True for an object that came from the saved store rather than being created in this session. */
    public boolean isReceivedObject() {
        return m_received;
    }

    /** Marks this object as newly created, so it is stored again if it is not stored. */
    public void setNewObject() {
        if (m_dataAccess != null && (m_objectID == 0 || m_deleted)) {
            m_dataAccess.store(this);
        }
    }

    /** Waits up to the given seconds until the object is stored. */
    public void waitAvailable(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while ((m_objectID == 0 || m_deleted) && System.currentTimeMillis() <= end) {
            Thread.sleep(50);
        }
    }

    /** Everything is kept in memory, so loading succeeds once the object is stored. */
    public boolean loadCollection() {
        return m_objectID != 0 && !m_deleted;
    }

    /** Loads with a progress message; everything is in memory, so it succeeds once the object is stored. */
    public boolean loadCollection(String message, DialogCommon dialogs, boolean modal, boolean cancelable,
            boolean quiet, long timeout) {
        return loadCollection();
    }

    public void addListener(Object listener) {
        if (m_listeners == null) {
            m_listeners = new ArrayList<Object>();
        }
        synchronized (m_listeners) {
            if (!m_listeners.contains(listener)) {
                m_listeners.add(listener);
            }
        }
    }

    public void removeListener(Object listener) {
        if (m_listeners != null) {
            synchronized (m_listeners) {
                m_listeners.remove(listener);
            }
        }
    }

    List<Object> listeners() {
        List<Object> listeners = m_listeners;
        if (listeners == null) {
            return new ArrayList<Object>();
        }
        synchronized (listeners) {
            return new ArrayList<Object>(listeners);
        }
    }

    void fireChanged(DataObject before) {
        for (Object l : listeners()) {
            if (l instanceof IDataInterest) {
                ((IDataInterest) l).eventObjectDataChange(before, this);
            }
        }
    }

    void fireDeleted() {
        for (Object l : listeners()) {
            if (l instanceof IDataInterest) {
                ((IDataInterest) l).eventObjectDeleted(this);
            }
        }
    }

    /** A detached copy of the current values, used as the "old object" of change events and for undo. */
    DataObject snapshot() {
        try {
            DataObject copy = (DataObject) super.clone();
            copy.m_values = new HashMap<String, Object>(m_values);
            copy.m_listeners = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void restore(DataObject state) {
        m_values = new HashMap<String, Object>(state.m_values);
        m_parent = state.m_parent;
        m_deleted = state.m_deleted;
    }

    // ---- values kept by the store ----

    void changing() {
        if (m_dataAccess != null) {
            m_dataAccess.changing(this);
        }
    }

    void changed() {
        if (m_dataAccess != null) {
            m_dataAccess.changed(this);
        }
    }

    protected Object get(String key) {
        return m_values.get(key);
    }

    protected void set(String key, Object value) {
        changing();
        m_values.put(key, value);
        m_values.put("LastModified", new Date());
        changed();
    }

    protected String getString(String key) {
        Object v = m_values.get(key);
        return v == null ? null : v.toString();
    }

    protected int getInt(String key) {
        Object v = m_values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    protected long getLong(String key) {
        Object v = m_values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    protected boolean getBool(String key) {
        return Boolean.TRUE.equals(m_values.get(key));
    }

    protected Date getDate(String key) {
        return (Date) m_values.get(key);
    }

    protected String getDateString(String key) {
        Date d = getDate(key);
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /**
     * The object referred to under key: set directly, set by ID, or (when key names the kind itself
     * and nothing was set) the nearest parent of that kind.
     */
    protected <T extends DataObject> T getRef(String key, Class<T> type) {
        Object v = m_values.get(key);
        if (type.isInstance(v)) {
            T ref = type.cast(v);
            return ref.m_deleted ? null : ref;
        }
        Object id = m_values.get(key + "ID");
        if (id != null) {
            return m_dataAccess == null ? null : type.cast(m_dataAccess.findStored(type, id));
        }
        if (!m_values.containsKey(key) && key.equals(type.getSimpleName())) {
            for (DataObject p = m_parent; p != null; p = p.m_parent) {
                if (type.isInstance(p)) {
                    return type.cast(p);
                }
            }
        }
        return null;
    }

    protected void setRef(String key, DataObject ref) {
        if (m_values.containsKey(key) && m_values.get(key) == ref) {
            return;
        }
        changing();
        m_values.put(key, ref);
        m_values.remove(key + "ID");
        m_values.put("LastModified", new Date());
        changed();
    }

    protected int getRefID(String key) {
        Object v = m_values.get(key);
        if (v instanceof DataObject) {
            return ((DataObject) v).intID();
        }
        Object id = m_values.get(key + "ID");
        if (id instanceof Number) {
            return ((Number) id).intValue();
        }
        if (!m_values.containsKey(key)) {
            for (DataObject p = m_parent; p != null; p = p.m_parent) {
                if (p.getClass().getSimpleName().equals(key)) {
                    return p.intID();
                }
            }
        }
        return 0;
    }

    /** The number this object is known by: the ID it was given, else its store ID. */
    int intID() {
        Object id = m_values.get("ID");
        return id instanceof Integer ? ((Integer) id).intValue() : m_objectID;
    }

    protected void setRefID(String key, int id) {
        changing();
        m_values.remove(key);
        m_values.put(key + "ID", id);
        m_values.put("LastModified", new Date());
        changed();
    }

    /** The stored objects of a kind that refer to this object under key (or have it as parent). */
    protected <T extends DataObject> T[] children(Class<T> type, String key, Class<? extends DataObject> ownerKind) {
        return m_dataAccess.children(this, type, key, ownerKind);
    }

    /** A new stored object of a kind, created under this object and referring to it under its kind name. */
    protected <T extends DataObject> T newChild(Class<T> type) {
        try {
            DataCollection parent = this instanceof DataCollection ? (DataCollection) this : m_parent;
            T child = type.getConstructor(DataAccess.class, DataCollection.class, boolean.class)
                    .newInstance(m_dataAccess, parent, true);
            child.setRef(getClass().getSimpleName(), this);
            return child;
        } catch (Exception e) {
            throw new IllegalStateException("Can't create " + type.getSimpleName(), e);
        }
    }

    @Override
    public String toString() {
        Object name = m_values.get("Name");
        return name != null ? name.toString() : getClass().getSimpleName() + " " + m_objectID;
    }
}
