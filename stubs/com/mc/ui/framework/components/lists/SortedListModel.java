// Stand-in for the framework's sorted list model; the first commit only declares a field of this type.
package com.mc.ui.framework.components.lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {

    private static final long serialVersionUID = 1L;

    private final List<Object> m_items = new ArrayList<Object>();

    @Override
    public int getSize() {
        return m_items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return m_items.get(index);
    }
}
