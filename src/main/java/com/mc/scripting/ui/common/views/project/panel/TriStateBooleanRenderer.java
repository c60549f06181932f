/*
 * Renders every table cell with one shared check box that is set up again for each cell: its
 * colours follow the selection, and its tick and enabled state follow the value.
 */
package com.mc.scripting.ui.common.views.project.panel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Boolean cell as a check box with three states: true checked, false unchecked, null
 * (undecided) checked but greyed.
 */
public class TriStateBooleanRenderer extends JCheckBox implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public TriStateBooleanRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // Null and TRUE are ticked; FALSE and any non-Boolean value are unticked.
        setSelected(value == null || Boolean.TRUE.equals(value));
        // Only null values are greyed, and a disabled table greys every cell.
        setEnabled(value != null && table.isEnabled());
        return this;
    }
}
