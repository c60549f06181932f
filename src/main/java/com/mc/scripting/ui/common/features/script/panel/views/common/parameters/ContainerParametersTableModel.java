/*
 * Backs the parameter table: a name-sorted list fixes the row order and a map keyed by the same
 * ScriptParameter objects holds each row's value text. Only the value column is editable, and only
 * while not read-only; each edit updates the map and calls the parent panel's fireElementChanged.
 * setParameters replaces both collections together so the list and the map keys stay in step.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.parameters;

import com.mc.api.script.ScriptParameter;
import com.mc.script.commands.element.HelperExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class ContainerParametersTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	
	private final ContainerParametersPanel m_parentPanel;
	private final List<ScriptParameter<?>> m_parameters;
	private final Map<ScriptParameter<?>, String> m_parameterValues;
	private boolean m_isReadOnly;

	ContainerParametersTableModel(ContainerParametersPanel parentPanel) {
		m_parameters = new ArrayList<ScriptParameter<?>>();
		m_parameterValues = new HashMap<ScriptParameter<?>, String>();
		m_isReadOnly = false;
		m_parentPanel = parentPanel;
	}
	
	@Override
	public int getRowCount() {
		return m_parameters.size();
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ScriptParameter<?> parameter = retrieveParameter(rowIndex);
		if (columnIndex == 0) { 
			return parameter.getName();
		}
		else if (columnIndex == 1) { 
			// May be null if the map was given a null value for this parameter.
			String parameterValue = m_parameterValues.get(parameter);
			return parameterValue;
		}
		else {
			throw new IllegalStateException("Unknown column: " + columnIndex);
		}
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		ScriptParameter<?> parameter = retrieveParameter(rowIndex);
		if (columnIndex == 1) { 
			// Only the map changes; the ScriptParameter object is left as is.
			m_parameterValues.put(parameter, (String)aValue);
			m_parentPanel.fireElementChanged();
		}
		else {
			throw new IllegalStateException("Uneditable column: " + columnIndex);
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) return false;
		return ! m_isReadOnly;
	}

	public void setParameters(Map<ScriptParameter<?>, String> parameters) {
		m_parameters.clear();
		m_parameterValues.clear();
		// Both collections are refilled from the same map, so every listed parameter has a key in
		// m_parameterValues.
		m_parameterValues.putAll(parameters);
		m_parameters.addAll(parameters.keySet());
		// String.compareTo is case-sensitive, so uppercase sorts before lowercase: names a, B, c
		// come out as B, a, c.
		Collections.sort(m_parameters, new Comparator<ScriptParameter<?>>() {
			@Override public int compare(ScriptParameter<?> o1, ScriptParameter<?> o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		fireTableDataChanged();
	}
	
	public Map<ScriptParameter<?>, String> getParameters() {
		// Returns the live map, so a caller sees edits made in the table.
		return m_parameterValues;
	}
	
	public void setReadOnly(boolean isReadOnly) {
		m_isReadOnly = isReadOnly;
		fireTableDataChanged();
	}
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	public ScriptParameter<?> retrieveParameter(int index) {
		// An index out of range makes List.get throw IndexOutOfBoundsException before the null
		// check.
		ScriptParameter<?> object = m_parameters.get(index); 
		if (object == null) {
			throw new IllegalStateException("No parameter found at " + index);
		}
		return object;
	}
	
	public int retrieveParametersRow(HelperExpression newBranch) {
		return m_parameters.indexOf(newBranch);
	}

	public int retrieveParametersRowForName(String parameterName) {
		if (parameterName == null) {
			throw new IllegalArgumentException("No variable name specified");
		}
		
		// Returns the first row whose name equals the argument, or -1; the row number follows the
		// name sort.
		for (int row = 0; row < m_parameters.size(); row++) {
			ScriptParameter<?> parameter = m_parameters.get(row);
			if (parameterName.equals(parameter.getName())) {
				return row;
			}
		}
		return -1;
	}
	
}
