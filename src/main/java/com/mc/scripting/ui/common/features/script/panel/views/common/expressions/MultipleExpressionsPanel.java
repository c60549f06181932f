/*
 * Provides an abstract panel that shows variable/value expressions in a two-column table under a
 * toolbar with add and remove buttons. It builds a MultipleExpressionsTable, which creates its own
 * model, and keeps both in fields for subclasses. Button clicks go to the abstract
 * handleAddExpression and handleRemoveExpression hooks, while committed cell edits travel from the
 * model back to the abstract fireElementChanged, so subclasses own the data and change
 * notification.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.expressions;

import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public abstract class MultipleExpressionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final MultipleExpressionsTable m_table;
	protected final MultipleExpressionsTableModel m_tableModel;
	
	public MultipleExpressionsPanel(ScriptViewModel scriptViewModel) {
		// Set the table and it's model
		m_table = new MultipleExpressionsTable(this, scriptViewModel);
		// Makes JTable commit an open cell edit when focus moves outside the table, so a typed
		// value reaches the model's setValueAt instead of staying in the editor.
		m_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The table creates the model, so the panel reads it back rather than building its own.
		m_tableModel = m_table.getModel();

		ToolbarButton addButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add Expression");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAddExpression();
			}
		});
		
		final ToolbarButton removeButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Remove Expression");
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No row sorter is installed, so the selected view row is also the model row; -1
				// means nothing is selected and the click is ignored.
				int selectedRow = m_table.getSelectedRow();
				if (selectedRow >= 0) {
					HelperExpression expressionObject = m_tableModel.retrieveExpression(selectedRow);
					handleRemoveExpression(expressionObject);
				}
			}
		});

		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override public void valueChanged(ListSelectionEvent e) {
				int selectedRow = m_table.getSelectedRow();
				boolean isRowSelected = selectedRow != -1;
				// Enabled only when a row is selected and the model is editable; this is
				// recomputed only when the selection changes, not when read-only changes.
				removeButton.setEnabled(isRowSelected && ! m_tableModel.isReadOnly());
			}
		});

		JScrollPane tableWrapper = new JScrollPane(m_table);
		ComponentUtils.removeBorder(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper.getViewport());
		// The top edge is left out so the line under the toolbar's full border is not drawn twice.
		tableWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.lightGray));
		
		// Two gapless columns hold the buttons at the left, and push takes the remaining width.
		ToolbarPanel toolbarPanel = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		toolbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		toolbarPanel.add(addButton);
		toolbarPanel.add(removeButton);

		
		// Build the main panel
		setLayout(new MigLayout("fill", "0[]0", "0[]0[]0"));

		add(toolbarPanel, "growx, h 25!, wrap");
		add(tableWrapper, "grow, wrap");
	}

	public MultipleExpressionsTableModel getTableModel() {
		return m_tableModel;
	}
	
	public void setExpressions(HelperExpression[] expressions) {
		m_tableModel.setExpressions(expressions);
	}

	public abstract void fireElementChanged();
	
	protected abstract void handleAddExpression();
	protected abstract void handleRemoveExpression(HelperExpression expressionObject);
}
