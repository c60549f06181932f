// Stand-in for the maker's classic UI library: table cell renderer that also shows cells holding a JLabel.
package com.mc.classic.ui.components.table.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JLabelTableCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (value instanceof JLabel) {
            JLabel label = (JLabel) value;
            super.getTableCellRendererComponent(table, label.getText(), isSelected, hasFocus, row, column);
            setIcon(label.getIcon());
            setToolTipText(label.getToolTipText());
            return this;
        }
        setIcon(null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
