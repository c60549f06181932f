// Stand-in for the framework's list model kept in the order of its comparator (by text when none).
package com.mc.ui.framework.components.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final List<Object> m_items = new ArrayList<Object>();
    private final Comparator<Object> m_comparator;

    public SortedListModel() {
        this(new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return String.valueOf(first).compareToIgnoreCase(String.valueOf(second));
            }
        });
    }

    public SortedListModel(Comparator<Object> comparator) {
        m_comparator = comparator;
    }

    /** Inserts the item at its place in the order. */
    public void add(Object item) {
        int index = Collections.binarySearch(m_items, item, m_comparator);
        index = index < 0 ? -index - 1 : index;
        m_items.add(index, item);
        fireIntervalAdded(this, index, index);
    }

    @Override
    public int getSize() {
        return m_items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return m_items.get(index);
    }
}
