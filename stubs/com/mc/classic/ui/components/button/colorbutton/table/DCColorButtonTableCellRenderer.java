// Stand-in for the maker's classic UI library: table cell renderer drawing a DCColorModel cell as a colour swatch.
package com.mc.classic.ui.components.button.colorbutton.table;

import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.classic.ui.components.model.color.DCColorModel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DCColorButtonTableCellRenderer implements TableCellRenderer {
    private final DCColorButton m_button;

    public DCColorButtonTableCellRenderer(Dimension dimension) {
        m_button = new DCColorButton(dimension, false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (value instanceof DCColorModel) {
            m_button.setDCColorModel((DCColorModel) value);
        }
        return m_button;
    }
}
