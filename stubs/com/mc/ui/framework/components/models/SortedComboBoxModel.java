// Stand-in for the framework's combo box model that keeps its items sorted.
package com.mc.ui.framework.components.models;

import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;

/** Items are kept in the comparator's order; without one, by their text ignoring case. */
public class SortedComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    private final Comparator<Object> m_comparator;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public SortedComboBoxModel(Comparator comparator) {
        m_comparator = comparator;
    }

    public SortedComboBoxModel(Object[] items) {
        m_comparator = new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return String.valueOf(first).compareToIgnoreCase(String.valueOf(second));
            }
        };
        for (Object item : items) {
            addElement(item);
        }
        if (getSize() > 0) {
            setSelectedItem(getElementAt(0));
        }
    }

    /**
     * Unlike DefaultComboBoxModel, adding to an empty model here selects nothing.
     */
    @Override
    public void addElement(Object item) {
        int index = 0;
        while (index < getSize() && m_comparator.compare(getElementAt(index), item) <= 0) {
            index++;
        }
        super.insertElementAt(item, index);
    }

    @Override
    public void insertElementAt(Object item, int index) {
        addElement(item);
    }
}
