// Stand-in for the maker's classic UI library: table cell editor using a spinner.
package com.mc.classic.ui.components.table.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class SpinnerTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 1L;

    private final JSpinner m_spinner;

    public SpinnerTableCellEditor(JSpinner spinner) {
        m_spinner = spinner;
    }

    public Object getCellEditorValue() {
        return m_spinner.getValue();
    }

    public boolean stopCellEditing() {
        try {
            m_spinner.commitEdit();
        } catch (java.text.ParseException e) {
            // the last valid value stays
        }
        return super.stopCellEditing();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value != null) {
            m_spinner.setValue(value);
        }
        return m_spinner;
    }
}
