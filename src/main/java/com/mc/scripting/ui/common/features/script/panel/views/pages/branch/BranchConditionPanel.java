/*
 * Shows a branch condition as a table of variable/value expressions that must all be true. The
 * model holds either a single variable/value pair or a Stringtable of pairs. The view turns either
 * form into HelperExpression rows, and each edit made through the inner table panel rewrites the
 * model into the multi-value form and clears the single name and value. Table edits reach the
 * model only through stopEditing, fireElementChanged and the add and remove handlers, so a cell
 * still being edited is lost unless stopEditing runs first.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.classic.script.panel.commands.branch.BranchCondition;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.common.Stringtable;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.BranchPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class BranchConditionPanel extends BranchPanelBase<BranchCondition> {

	private static final long serialVersionUID = 1L;

	private final BranchConditionsTablePanel m_multiConditionPanelBranch;

	public BranchConditionPanel(BranchCondition branch, Branch elementInstance, ScriptViewModel scriptModel) {
		super(branch, elementInstance, scriptModel);

		final JButton insertVariable = new RoundRectButton("...");

		insertVariable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
				insertVariableTooltip.refreshView();
				insertVariableTooltip.showDialog(insertVariable);
			}
		});

		m_multiConditionPanelBranch = new BranchConditionsTablePanel(m_scriptModel);
		ComponentUtils.makeWhite(m_multiConditionPanelBranch);

		setLayout(new MigLayout("fillx", "9[]9", "9[]5[]9[]5[]push"));
		ComponentUtils.makeWhite(this);

		add(newLabel("If all expressions are true. (After adding an expression please double-click the row to edit)"), "growx, wrap");
		add(m_multiConditionPanelBranch, " growx, wrap");

	}

	public void stopEditing() {
		m_multiConditionPanelBranch.stopEditing();
	}

	@Override
	protected void doUpdateViewFromObject(Object source) {

		// Read-only state is applied again on every refresh, so a rebuilt table keeps it.
		ComponentUtils.setReadOnly(m_multiConditionPanelBranch, m_isReadOnly);

		// The single pair is wrapped in a one-entry Stringtable so both model forms go through
		// toExpressions.
		if (m_model.getSingleValue()) {
			Map<String, String> variableMap = new HashMap<String, String>();
			variableMap.put(m_model.getVariableName(), m_model.getVariableValue());
			m_multiConditionPanelBranch.setExpressions(toExpressions(new Stringtable(variableMap)));
		} else {
			m_multiConditionPanelBranch.setExpressions(toExpressions(m_model.getMultiValues())); 
		}

	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		ComponentUtils.setReadOnly(m_multiConditionPanelBranch, m_isReadOnly);
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	/**
	 * Builds one expression per key, in the order keys() returns them. The array length equals the
	 * key count, so an empty table gives an empty array.
	 */
	private static HelperExpression[] toExpressions(Stringtable multiValues) {
		List<String> keys = new ArrayList(Arrays.asList(multiValues.keys()));

		HelperExpression[] result = new HelperExpression[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			String name = keys.get(i);
			HelperExpression expression = new HelperExpression();
			expression.setVariableName(name);
			expression.setVariableValue(multiValues.get(name));
			result[i] = expression;
		}
		return result;
	}

	class BranchConditionsTablePanel extends BranchMultipleExpressionsPanel {
		private static final long serialVersionUID = 1L;

		BranchConditionsTablePanel(ScriptViewModel scriptViewModel) {
			super(scriptViewModel);
		}

		public void stopEditing() {
			int row = m_table.getEditingRow();
			int col = m_table.getEditingColumn();
			// getEditingRow and getEditingColumn return -1 when no cell is being edited, so the
			// editor is stopped only during an active edit. That commits the typed text into the
			// table model before the rows are read.
			if (row >= 0 && col >= 0 && m_table.getCellEditor(row, col) != null) {
				m_table.getCellEditor(row, col).stopCellEditing();
			}

			Stringtable variables = new Stringtable();
			for (HelperExpression expression : m_tableModel.getExpressions()) {
				variables.put(expression.getVariableName(), expression.getVariableValue());
			}

			// However the model was stored before, it is rewritten as a multi-value table built
			// from the current rows.
			m_model.setSingleValue(false);
			m_model.setVariableName(null);
			m_model.setVariableValue(null);
			m_model.setMultiValues(variables);
		}

		@Override
		public void fireElementChanged() {
			Stringtable variables = new Stringtable();
			boolean isChanged = false;

			// A row counts as a change when its name is absent from the model's table or its value
			// differs. For example, with the model holding {x=1}, the rows x=1 and y=2 mark a
			// change because y is missing.
			for (HelperExpression expression : m_tableModel.getExpressions()) {
				variables.put(expression.getVariableName(), expression.getVariableValue());
				if (m_model.getMultiValues().get(expression.getVariableName()) == null || !m_model.getMultiValues().get(expression.getVariableName()).equals(expression.getVariableValue()))
					isChanged = true;
			}

			// The model is rewritten and the structure and metadata events fire only when some row
			// differed, so unchanged edits do not notify listeners.
			if (isChanged) {
				m_model.setSingleValue(false);
				m_model.setVariableName(null);
				m_model.setVariableValue(null);
				m_model.setMultiValues(variables);
				fireElementStructureChanged();
				fireElementMetadataChanged();
			}
		}

		@Override
		protected void handleAddExpression() {
			// Commits any pending cell edit first, so the new row does not discard text that is
			// still being typed.
			stopEditing();

			String newVariableName = "";
			Stringtable variables;
			if (m_model.getSingleValue()) {
				Map<String, String> variableMap = new HashMap<String, String>();
				variableMap.put(m_model.getVariableName(), m_model.getVariableValue());
				variables = new Stringtable(variableMap);
			} else {
				// In the multi-value form this is the model's own table, so the put below adds the
				// placeholder to it directly.
				variables = m_model.getMultiValues();
			}
			// Adds a placeholder with an empty name and value. The row found for the empty name is
			// then selected, ready for double-click editing.
			variables.put("", ""); 

			m_model.setSingleValue(false);
			m_model.setVariableName(null);
			m_model.setVariableValue(null);
			m_model.setMultiValues(variables);

			m_tableModel.setExpressions(toExpressions(variables));
			int row = m_tableModel.retrieveExpressionRowForName("");
			m_table.getSelectionModel().setSelectionInterval(row, row);

			fireElementStructureChanged();
		}

		@Override
		protected void handleRemoveExpression(HelperExpression expressionObject) {

			Stringtable multiValuesClone;
			if (m_model.getSingleValue()) {
				Map<String, String> variableMap = new HashMap<String, String>();
				variableMap.put(m_model.getVariableName(), m_model.getVariableValue());
				multiValuesClone = new Stringtable(variableMap);
			} else {
				multiValuesClone = m_model.getMultiValues();
			}
			// When the model is multi-value, this changes its own table in place; the model is then
			// set to the multi-value form holding the remaining entries.
			multiValuesClone.remove(expressionObject.getVariableName());
			m_model.setSingleValue(false);
			m_model.setVariableName(null);
			m_model.setVariableValue(null);
			m_model.setMultiValues(multiValuesClone);

			for (int i = 0; i < m_table.getColumnCount(); i++) {
				if (m_table.getCellEditor() != null) {
					m_table.getCellEditor().stopCellEditing();
				}
			}

			m_tableModel.setExpressions(toExpressions(multiValuesClone));
			// Clearing the selection makes the base panel's selection listener disable the Remove
			// Expression button.
			m_table.getSelectionModel().clearSelection();
			fireElementStructureChanged();
		}
	}

}
