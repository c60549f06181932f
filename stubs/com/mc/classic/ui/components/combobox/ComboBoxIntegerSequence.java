// Stand-in for the maker's classic UI library: combo box of a range of integers.
package com.mc.classic.ui.components.combobox;

import javax.swing.JComboBox;

public class ComboBoxIntegerSequence extends JComboBox {
    private static final long serialVersionUID = 1L;

    public ComboBoxIntegerSequence(int first, int last) {
        for (int i = first; i <= last; i++) {
            addItem(Integer.valueOf(i));
        }
    }

    public int getSelectedInteger() {
        Object item = getSelectedItem();
        return item instanceof Integer ? ((Integer) item).intValue() : 0;
    }

    /** A value outside the range is added, so the combo always shows what it was given. */
    public void setSelectedInteger(int value) {
        Integer item = Integer.valueOf(value);
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(getItemAt(i))) {
                setSelectedIndex(i);
                return;
            }
        }
        addItem(item);
        setSelectedItem(item);
    }
}
