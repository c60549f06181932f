/*
 * Shows the expression model as a two-column table whose first column is edited through a panel
 * holding a text field and a "..." button that opens an InsertVariableTooltip. The table builds
 * its own MultipleExpressionsTableModel from the parent panel, so edits committed here reach the
 * panel's fireElementChanged through the model. Read-only state is delegated to the model, whose
 * isCellEditable is checked before the editor's own double-click test.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.expressions;

import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class MultipleExpressionsTable extends JTable implements ComponentSupportsReadOnly {

	private static final long serialVersionUID = 1L;
	private final MultipleExpressionsTableModel m_model;
	private InsertVariableTooltip m_tooltip;
	private final ScriptViewModel m_scriptViewModel;
	

	public MultipleExpressionsTable(MultipleExpressionsPanel parentPanel, ScriptViewModel scriptViewModel) {
		m_scriptViewModel = scriptViewModel;
		m_model = new MultipleExpressionsTableModel(parentPanel);

		setModel(m_model);
		setRowHeight(25);
		
		// Initialize headers
		JTableHeader tableHeader = getTableHeader();
		// The columns exist only after setModel creates them from the model's count of two;
		// indexes 0 and 1 must match the model's getValueAt.
		tableHeader.getColumnModel().getColumn(0).setHeaderValue("Variable");
		tableHeader.getColumnModel().getColumn(1).setHeaderValue("Is Equal To");
		
		// By default set the column editor to be our custom one.
		TableColumn column = getColumnModel().getColumn(0);
		// Only column 0 gets the custom editor; column 1 keeps JTable's default editor.
		column.setCellEditor(new VariableColumnEditor());
	}

	@Override public MultipleExpressionsTableModel getModel() {
		return m_model;
	}

	public void setExpressions(HelperExpression[] expressions) {
		m_model.setExpressions(expressions);
	}

	@Override public void setReadOnly(boolean isReadOnly) {
		m_model.setReadOnly(isReadOnly);
	}
	
	public boolean isReadOnly() {
		return m_model.isReadOnly();
	}
	
	/**
	 * Edits one variable-name cell. The field's text reaches the model only when editing stops and
	 * JTable passes getCellEditorValue to setValueAt.
	 */
	private class VariableColumnEditor extends AbstractCellEditor implements TableCellEditor {
		
		private static final long serialVersionUID = 1L;
		private final JTextField m_variableNameField;
		private final JButton m_selectVariableButton;
		private final JPanel m_editorPanel;
		private final AtomicBoolean m_isReadOnly = new AtomicBoolean(true);
		
		public VariableColumnEditor() {
			m_variableNameField = new JTextField();
			m_variableNameField.setBorder(null);
			m_selectVariableButton = new RoundRectButton("...");
			m_selectVariableButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					// Make and fire the tool tip.
					MultipleExpressionsTable.this.m_tooltip = new InsertVariableTooltip(m_scriptViewModel);
					MultipleExpressionsTable.this.m_tooltip.setDestination(m_variableNameField, true, false);
					MultipleExpressionsTable.this.m_tooltip.refreshView();
					MultipleExpressionsTable.this.m_tooltip.showDialog(m_selectVariableButton);
					MultipleExpressionsTable.this.m_tooltip.dispose();
				}
			});
			m_editorPanel = new JPanel(new MigLayout("fill", "2[]3[]3[]2", "0[]0"));
			ComponentUtils.makeWhite(m_editorPanel);
			m_editorPanel.add(m_variableNameField, "growx");
			m_editorPanel.add(m_selectVariableButton, "");
			// Starts with no border; a later setReadOnly(false) adds the border and shows the
			// button.
			setReadOnly(true);
		}
		
		public boolean isCellEditable(EventObject event) {
			// Editing starts only on a double click; keystrokes and single clicks never open the
			// editor.
			if (event instanceof MouseEvent)
				return ((MouseEvent)event).getClickCount() >= 2;
			return false;
		}

		public Object getCellEditorValue() {
			return m_variableNameField.getText();
		}
		
		public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
		{
			// Set the value
			m_variableNameField.setText((String)object);
			
			// Set the components visibility and color
			ComponentUtils.makeWhite(m_editorPanel);
			ComponentUtils.makeWhite(m_variableNameField);
			
			return m_editorPanel;
		}
		
		public void setReadOnly(boolean isReadOnly) {
			m_isReadOnly.set(isReadOnly);
			if (isReadOnly) {
				m_editorPanel.setBorder(null);
			}
			else {
				m_editorPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
				m_selectVariableButton.setVisible(true);
			}
		}
	}
}
