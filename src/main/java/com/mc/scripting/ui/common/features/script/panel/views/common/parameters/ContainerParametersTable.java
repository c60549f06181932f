/*
 * Shows parameter names and editable values in a two-column table, building its own
 * ContainerParametersTableModel from the parent panel. Column 1 uses an editor panel with a text
 * field and a "..." button that opens an InsertVariableTooltip on the main frame. Every document
 * change in the field calls the parent panel's fireElementChanged, and loading a cell value is
 * wrapped in setValueAdjusting so those calls are marked as loading. Read-only state is delegated
 * to the model, which never allows editing the name column.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.parameters;

import com.mc.api.script.ScriptParameter;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DocumentListenerAdapter;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class ContainerParametersTable extends JTable implements ComponentSupportsReadOnly {

	private static final long serialVersionUID = 1L;
	private final ContainerParametersTableModel m_model;
	private InsertVariableTooltip m_tooltip;
	private final ScriptViewModel m_scriptViewModel;
	private final ContainerParametersPanel m_parentPanel;
	

	public ContainerParametersTable(ContainerParametersPanel parentPanel, ScriptViewModel scriptViewModel) {
		m_scriptViewModel = scriptViewModel;
		m_parentPanel = parentPanel;
		m_model = new ContainerParametersTableModel(parentPanel);

		setModel(m_model);
		setRowHeight(25);
		
		// Initialize headers
		JTableHeader tableHeader = getTableHeader();
		// Header order must match the model: column 0 is the name, column 1 the value.
		tableHeader.getColumnModel().getColumn(0).setHeaderValue("Parameter");
		tableHeader.getColumnModel().getColumn(1).setHeaderValue("Value");
		
		// By default set the column editor to be our custom one.
		TableColumn column = getColumnModel().getColumn(1);
		// Only the value column gets the custom editor; the model never lets the name column be
		// edited.
		column.setCellEditor(new ParmeterValueColumnEditor());
	}

	@Override public ContainerParametersTableModel getModel() {
		return m_model;
	}

	public void setParameters(Map<ScriptParameter<?>, String> parameters) {
		m_model.setParameters(parameters);
	}

	@Override public void setReadOnly(boolean isReadOnly) {
		m_model.setReadOnly(isReadOnly);
	}
	
	public boolean isReadOnly() {
		return m_model.isReadOnly();
	}
	
	/**
	 * Edits one parameter value. The field's text becomes the cell value through
	 * getCellEditorValue when editing stops.
	 */
	private class ParmeterValueColumnEditor extends AbstractCellEditor implements TableCellEditor {
		
		private static final long serialVersionUID = 1L;
		private final JTextField m_variableNameField;
		private final JButton m_selectVariableButton;
		private final JPanel m_editorPanel;
		private final AtomicBoolean m_isReadOnly = new AtomicBoolean(true);
		
		public ParmeterValueColumnEditor() {
			m_variableNameField = new JTextField();
			// Calls fireElementChanged for each change the adapter reports on the field's
			// document, before the model's setValueAt runs.
			m_variableNameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
				public void documentChanged(DocumentEvent e) {
					m_parentPanel.fireElementChanged();
				}
			});
			m_variableNameField.setBorder(null);
			m_selectVariableButton = new RoundRectButton("...");
			m_selectVariableButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					// Make and fire the tool tip.
					ContainerParametersTable.this.m_tooltip = new InsertVariableTooltip(m_scriptViewModel.getContext().getMainFrame(), m_scriptViewModel);
					ContainerParametersTable.this.m_tooltip.setDestination(m_variableNameField, false, true);
					ContainerParametersTable.this.m_tooltip.refreshView();
					ContainerParametersTable.this.m_tooltip.showDialog(m_selectVariableButton);
					
					// Stop editing the cell
					stopCellEditing();
				}
			});
			m_editorPanel = new JPanel(new MigLayout("fill", "2[]3[]3[]2", "0[]0"));
			ComponentUtils.makeWhite(m_editorPanel);
			m_editorPanel.add(m_variableNameField, "growx");
			m_editorPanel.add(m_selectVariableButton, "");
			setReadOnly(true);
		}
		
		public boolean isCellEditable(EventObject event) {
			// Only a double click opens the editor; keyboard and single-click events never do.
			return event instanceof MouseEvent && ((MouseEvent)event).getClickCount() >= 2;
		}

		public Object getCellEditorValue() {
			return m_variableNameField.getText();
		}
		
		public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column)
		{
			// Set the value
			m_parentPanel.setValueAdjusting(true);
			m_variableNameField.setText((String)object);
			m_parentPanel.setValueAdjusting(false);
			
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
