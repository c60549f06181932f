package com.mc.scripting.ui.common.features.script.panel.views.pages.branch;

import com.mc.classic.script.panel.commands.element.HelperExpression;
import com.mc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model backing the multi-expression table: one row per expression, with a constant "=" in column
 * 1.
 */
public class BranchMultipleExpressionsTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final BranchMultipleExpressionsPanel m_parentPanel;
	private final List<HelperExpression> m_expressions = new ArrayList<HelperExpression>();
	private boolean m_isReadOnly = false;

	BranchMultipleExpressionsTableModel(final BranchMultipleExpressionsPanel parentPanel)
	{
		m_parentPanel = parentPanel;
	}

	/** {@inheritDoc} */
	@Override
	public int getRowCount()
	{
		return m_expressions.size();
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount()
	{
		return 3;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		HelperExpression expression = retrieveExpression(rowIndex);

		if(columnIndex == 0 && expression != null)
		{
			return expression.getVariableName();
		}
		else if(columnIndex == 1)
		{
			return "=";
		}
		else if(columnIndex == 2 && expression != null)
		{
			return expression.getVariableValue();
		}
		// Rows past the end and unknown columns show an empty string instead of throwing.
		return "";
	}

	/** {@inheritDoc} */
	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
	{
		// Blank input is ignored, so an edit can never clear a name or value; a non-String value
		// would fail this cast.
		if(!StringUtil.isBlank((String)aValue))
		{
			HelperExpression expression = retrieveExpression(rowIndex);
			if(columnIndex == 0 && expression != null)
			{
				expression.setVariableName((String)aValue);
				// The parent panel is told of the change only when an expression was actually
				// updated.
				m_parentPanel.fireElementChanged();
			}
			else if(columnIndex == 2 && expression != null)
			{
				expression.setVariableValue((String)aValue);
				m_parentPanel.fireElementChanged();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{
		// The "=" column is never editable, even when the model is not read-only.
		if(columnIndex == 1) return false;
		return !m_isReadOnly;
	}

	public void setExpressions(final HelperExpression[] elements)
	{
		m_expressions.clear();
		for(HelperExpression element : elements)
		{
			m_expressions.add(element);
		}
		fireTableDataChanged();
	}

	public List<HelperExpression> getExpressions()
	{
		// Returns the live list; changes made through it bypass fireTableDataChanged.
		return m_expressions;
	}

	public void setReadOnly(final boolean readOnly)
	{
		m_isReadOnly = readOnly;
		// Refreshes the table so the editable state is applied straight away.
		fireTableDataChanged();
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	/**
	 * @param index The index of the expression
	 * @return The required expression, or <code>null</code> if the index is beyond the last row
	 * @throws IllegalStateException If the expression stored at the specified index is <code>null</code>
	 * @see #retrieveExpressionRowForName
	 */
	public HelperExpression retrieveExpression(final int index)
	{
		if(m_expressions.size() > index)
		{
			HelperExpression object = m_expressions.get(index);
			if(object == null) throw new IllegalStateException("No expression found at " + index);
			return object;
		}
		return null;
	}

	/**
	 * @param variableName The variable name associated with the required expression
	 * @return The index of the required expression or <code>-1</code> if none is found
	 * @throws IllegalArgumentException If <code>null</code> is specified as the variable name
	 */
	public int retrieveExpressionRowForName(final String variableName)
	{
		if(variableName == null) throw new IllegalArgumentException("No variable name specified");
		final int expressionCount = m_expressions.size();
		for(int i = 0; i < expressionCount; i++)
		{
			HelperExpression expression = m_expressions.get(i);
			// Returns the first match only, so with duplicate names later rows are never found.
			if(variableName.equals(expression.getVariableName())) return i;
		}
		return -1;
	}

}
