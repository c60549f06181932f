// Stand-in for the maker's common library: a growable list of objects.
package com.mc.common;

import java.util.ArrayList;
import java.util.List;

public class Objectvector {

    private final List<Object> m_elements = new ArrayList<Object>();

    public synchronized void addElement(Object element) {
        m_elements.add(element);
    }

    public synchronized Object elementAt(int index) {
        return m_elements.get(index);
    }

    /** The position of the element, compared with equals, or -1. */
    public synchronized int indexOf(Object element) {
        return m_elements.indexOf(element);
    }

    public synchronized int size() {
        return m_elements.size();
    }

    /** The elements in order. */
    public synchronized Object[] values() {
        return m_elements.toArray();
    }
}
