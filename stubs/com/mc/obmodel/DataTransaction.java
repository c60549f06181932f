// Stand-in for the maker's data server transaction: the changes made between begin and commit, kept for undo and redo.
package com.mc.obmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataTransaction {

    String m_name;
    final Map<DataObject, DataObject> m_before = new LinkedHashMap<DataObject, DataObject>();
    final Map<DataObject, DataObject> m_after = new LinkedHashMap<DataObject, DataObject>();
    final Set<DataObject> m_added = new LinkedHashSet<DataObject>();
    final Set<DataObject> m_removed = new LinkedHashSet<DataObject>();
    volatile boolean m_committed;

    DataTransaction(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** True once the changes are committed to the store. */
    public boolean isCommitted() {
        return m_committed;
    }

    boolean isEmpty() {
        return m_before.isEmpty() && m_added.isEmpty() && m_removed.isEmpty();
    }

    List<DataObject> changedOnly() {
        List<DataObject> changed = new ArrayList<DataObject>();
        for (DataObject o : m_before.keySet()) {
            if (!m_added.contains(o) && !m_removed.contains(o)) {
                changed.add(o);
            }
        }
        return changed;
    }
}
