// Stand-in for the maker's classic UI library: table cell editor choosing a colour for a DCColorModel cell.
package com.mc.classic.ui.components.button.colorbutton.table;

import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.classic.ui.components.model.color.DCColorModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Clicking the swatch opens a colour chooser; the edited value is a new DCColorModel holding the
 * chosen colour with the editor's opacity as alpha.
 */
public class DCColorButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 1L;

    private final Window m_parentWindow;
    private final DCColorButton m_button;
    private int m_opacity;
    private DCColorModel m_value;

    public DCColorButtonTableCellEditor(Window parentWindow, int opacity, Dimension dimension) {
        m_parentWindow = parentWindow;
        m_opacity = opacity;
        m_button = new DCColorButton(dimension, false);
        m_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseColor();
            }
        });
    }

    public void setOpacity(int opacity) {
        m_opacity = opacity;
    }

    private void chooseColor() {
        Color old = m_value != null ? m_value.getColor() : Color.WHITE;
        Component parent = m_parentWindow != null ? m_parentWindow : SwingUtilities.getWindowAncestor(m_button);
        Color chosen = JColorChooser.showDialog(parent, null, old);
        if (chosen == null) {
            cancelCellEditing();
            return;
        }
        m_value = new DCColorModel(new Color(chosen.getRed(), chosen.getGreen(), chosen.getBlue(), m_opacity));
        m_button.setDCColorModel(m_value);
        stopCellEditing();
    }

    public Object getCellEditorValue() {
        return m_value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        m_value = value instanceof DCColorModel ? (DCColorModel) value : null;
        if (m_value != null) {
            m_button.setDCColorModel(m_value);
        }
        return m_button;
    }
}
