/*
 * Base panel with a toolbar holding Add Expression and Remove Expression above a scrollable
 * expression table. The button clicks go to the abstract handleAddExpression and
 * handleRemoveExpression, so subclasses decide how the backing model changes. Subclasses reach the
 * table and its model through m_table and m_tableModel. The table is constructed with this panel
 * as an argument.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.buttons.ToolbarButton.ButtonAlign;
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

public abstract class BranchMultipleExpressionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final BranchMultipleExpressionsTable m_table;
	protected final BranchMultipleExpressionsTableModel m_tableModel;

	public BranchMultipleExpressionsPanel(ScriptViewModel scriptViewModel) {
		m_table = new BranchMultipleExpressionsTable(this, scriptViewModel);
		m_tableModel = m_table.getModel();

		ToolbarButton addButton = new ToolbarButton(ButtonAlign.LEFT, "Add Expression");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleAddExpression();
			}
		});

		final ToolbarButton removeButton = new ToolbarButton(ButtonAlign.LEFT, "Remove Expression");
		// Starts disabled and is enabled by the selection listener below once a row is selected.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = m_table.getSelectedRow();
				// getSelectedRow returns -1 when no row is selected, and the expression lookup may
				// return null, so the handler runs only for a real row.
				if (selectedRow >= 0) {
					HelperExpression expressionObject = m_tableModel.retrieveExpression(selectedRow);
					if (expressionObject != null) {
						handleRemoveExpression(expressionObject);
					}
				}
			}
		});

		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = m_table.getSelectedRow();
				boolean isRowSelected = selectedRow != -1;
				// Enabled only while a row is selected and the table model is not read-only. The
				// state is recomputed on selection changes only.
				removeButton.setEnabled(isRowSelected && !m_tableModel.isReadOnly());
			}
		});

		JScrollPane tableWrapper = new JScrollPane(m_table);

		ComponentUtils.removeBorder(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper.getViewport());

		// The top side has no border because the toolbar's line border directly above draws that
		// edge.
		tableWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.lightGray));

		ToolbarPanel toolbarPanel = new ToolbarPanel(new MigLayout("fillx", "0[]0[]push", "0[]0"));
		toolbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		toolbarPanel.add(addButton);
		toolbarPanel.add(removeButton);

		setLayout(new MigLayout("fill", "0[]0[]", "0[]0[]0"));
		// The toolbar is fixed at 25 pixels high, and the table takes the remaining space.
		add(toolbarPanel, "growx, h 25!, wrap");
		add(tableWrapper, "grow, wrap");

	}

	/**
	 * Replaces the table's rows with the given expressions without touching any backing model.
	 */
	public void setExpressions(HelperExpression[] expressions) {
		m_tableModel.setExpressions(expressions);
	}

	public abstract void fireElementChanged();

	protected abstract void handleAddExpression();

	protected abstract void handleRemoveExpression(HelperExpression expressionObject);

}
