// Stand-in for the maker's classic UI library: table cell editor with a button that edits the cell through a subclass.
package com.mc.classic.ui.components.table.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Shows the wrapped editor with a "..." button beside it; the button ends the edit and calls
 * editCell, which stores the new value in the table itself.
 */
public abstract class ActionTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = 1L;

    private final TableCellEditor m_editor;
    private final JButton m_button = new JButton("...");
    private JTable m_table;
    private int m_row;
    private int m_column;

    public ActionTableCellEditor(TableCellEditor editor) {
        m_editor = editor;
        m_button.addActionListener(this);
        m_button.setMargin(new java.awt.Insets(0, 2, 0, 2));
        m_button.setPreferredSize(new Dimension(20, 16));
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        m_table = table;
        m_row = row;
        m_column = column;
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(m_editor.getTableCellEditorComponent(table, value, isSelected, row, column), BorderLayout.CENTER);
        panel.add(m_button, BorderLayout.EAST);
        return panel;
    }

    public Object getCellEditorValue() {
        return m_editor.getCellEditorValue();
    }

    public void actionPerformed(ActionEvent e) {
        JTable table = m_table;
        int row = m_row;
        int column = m_column;
        m_editor.cancelCellEditing();
        cancelCellEditing();
        editCell(table, row, column);
    }

    /** Edits the value at the cell and stores the result with table.setValueAt. */
    protected abstract void editCell(JTable table, int row, int column);
}
