// Stand-in for the maker's classic UI library: table cell renderer using a spinner.
package com.mc.classic.ui.components.table.renderer;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SpinnerTableCellRenderer implements TableCellRenderer {
    private final JSpinner m_spinner;

    public SpinnerTableCellRenderer(JSpinner spinner) {
        m_spinner = spinner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (value != null) {
            m_spinner.setValue(value);
        }
        return m_spinner;
    }
}
