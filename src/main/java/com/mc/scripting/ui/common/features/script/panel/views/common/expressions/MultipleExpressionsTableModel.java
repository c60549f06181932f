/*
 * Holds the expressions behind the variable/value table as an ordered list, one row per
 * HelperExpression. Each accepted edit writes into the expression object itself and then calls the
 * parent panel's fireElementChanged, and one read-only flag decides whether any cell may be
 * edited.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.expressions;

import com.mc.classic.script.panel.commands.element.HelperExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MultipleExpressionsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private final MultipleExpressionsPanel m_parentPanel;
	private final List<HelperExpression> m_expressions;
	private boolean m_isReadOnly;

	MultipleExpressionsTableModel(MultipleExpressionsPanel parentPanel) {
		m_expressions = new ArrayList<HelperExpression>();
		m_isReadOnly = false;
		m_parentPanel = parentPanel;
	}
	
	@Override
	public int getRowCount() {
		return m_expressions.size();
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 maps to the variable name and column 1 to the value; any other index throws.
		HelperExpression expression = retrieveExpression(rowIndex);
		if (columnIndex == 0) { 
			return expression.getVariableName();
		}
		else if (columnIndex == 1) { 
			return expression.getVariableValue();
		}
		else {
			throw new IllegalStateException("Unknown column: " + columnIndex);
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Writes straight into the shared HelperExpression, then tells the parent panel; a value
		// that is not a String or null makes the cast throw ClassCastException.
		HelperExpression expression = retrieveExpression(rowIndex);
		if (columnIndex == 0) { 
			expression.setVariableName((String)aValue);
			m_parentPanel.fireElementChanged();
		}
		else if (columnIndex == 1) { 
			expression.setVariableValue((String)aValue);
			m_parentPanel.fireElementChanged();
		}
		else {
			throw new IllegalStateException("Uneditable column: " + columnIndex);
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Applies to both columns alike.
		return ! m_isReadOnly;
	}

	public void setExpressions(HelperExpression[] elements) {
		m_expressions.clear();
		// Copies the array's references into the model's own list, so later changes to the array's
		// slots don't alter the rows, though the expression objects are shared; a null array
		// throws NullPointerException.
		m_expressions.addAll(Arrays.asList(elements));
		fireTableDataChanged();
	}
	
	public List<HelperExpression> getExpressions() {
		// Returns the live list, not a copy.
		return m_expressions;
	}
	
	public void setReadOnly(boolean isReadOnly) {
		m_isReadOnly = isReadOnly;
		// A full data change makes the table re-query editability and repaint.
		fireTableDataChanged();
	}
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	public HelperExpression retrieveExpression(int index) {
		// An index outside 0..size-1 makes List.get throw IndexOutOfBoundsException; the null
		// check only catches null elements passed in through setExpressions.
		HelperExpression object = m_expressions.get(index); 
		if (object == null) {
			throw new IllegalStateException("No expression found at " + index);
		}
		return object;
	}
	
	public int retrieveExpressionRow(HelperExpression newBranch) {
		// Matches with equals and gives -1 when the expression is not in the list.
		return m_expressions.indexOf(newBranch);
	}

	public int retrieveExpressionRowForName(String variableName) {
		if (variableName == null) {
			throw new IllegalArgumentException("No variable name specified");
		}
		
		// Linear scan returning the first match: for names a, b, a, looking up a gives row 0; no
		// match gives -1.
		for (int row = 0; row < m_expressions.size(); row++) {
			HelperExpression expression = m_expressions.get(row);
			if (variableName.equals(expression.getVariableName())) {
				return row;
			}
		}
		return -1;
	}
}
