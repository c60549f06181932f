/*
 * Supplies the six columns of the condition table, with one row per return code. The row number
 * and return code name come from the return code list. Every other column reads or writes the
 * ScriptControlLink found in the shared links map under that return code's name, so edits change
 * those link objects directly. The next-step column turns the link's target ID into a ScriptEntity
 * through the test suite panel. The final-action column is derived from the link's fail flag
 * together with its retry count rather than stored on its own, and editing the retry count may set
 * or clear the target so that retries point back at the selected script.
 */
package com.mc.classic.script.panel.ui.testsuite.table.condition;

import com.mc.classic.script.panel.ui.testsuite.model.MacroAndSlot;
import com.mc.classic.script.panel.ui.testsuite.model.ReturnErrorCode;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.resource.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class ConditionTableModel extends AbstractTableModel {

	/**
	 * Set through ConditionTable.setEnabled; while false, no cell is editable.
	 */
	boolean m_isCheckedOutUser;
	/**
	 * The table's rows in order; null until setReturnErrorCodes is called, which getRowCount
	 * treats as zero rows.
	 */
	ArrayList<ReturnErrorCode> m_returnErrorCodes;

	/**
	 * Keyed by return code name and held by reference, so clear empties the caller's map too;
	 * every row's name needs an entry, since the looked-up link is used without a null check.
	 */
	HashMap<String, ScriptControlLink> m_linksMap;
	TestSuitePanel m_testSuitePanel;

	public ConditionTableModel(HashMap<String, ScriptControlLink> linksMap, TestSuitePanel testSuitePanel) {
		m_linksMap = linksMap;
		m_testSuitePanel = testSuitePanel;
	}

	@Override
	public int getColumnCount() {
		return 6;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "#";
		case 1:
			return Messages.MSG_COMPONENT_RETURN_CODE;
		case 2:
			return Messages.MSG_COMPONENT_CLEANUP_MACRO;
		case 3:
			return Messages.MSG_COMPONENT_NEXT_STEP;
		case 4:
			return Messages.MSG_COMPONENT_TIMES;
		case 5:
			return Messages.MSG_COMPONENT_FINAL_ACTION;
		default:
			throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER + column);
		}
	}

	@Override
	public int getRowCount() {
		return m_returnErrorCodes == null ? 0 : m_returnErrorCodes.size();
	}

	@Override
	public Object getValueAt(int row, int column) {

		ScriptControlLink link;
		switch (column) {
		case 0:
			// Row numbers shown are 1-based.
			return row + 1;
		case 1:
			return m_returnErrorCodes.get(row).getName();
		case 2:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			MacroAndSlot slot = link.getCleanupMacroAndSlot();
			return slot;
		case 3:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			// setValueAt stores 0 when no target is chosen; the panel resolves the ID to the
			// entity that is displayed.
			int targetScriptID = link.getTargetTestsuiteScriptID();
			return m_testSuitePanel.getScriptEntity(targetScriptID);
		case 4:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			return link.getTimesToTry();
		case 5:
			// 0/1: no retry, pass/fail; 2/3: with retries, pass/fail
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			// For example, the fail flag set with times to try 2 gives
			// NEXT_STEP_POLICY_RETRY_AND_ABORT, and the fail flag clear with times 0 gives
			// NEXT_STEP_POLICY_CONTINUE.
			if (link.getIsFail()) {
				return link.getTimesToTry() < 1 ? ScriptControlLink.NEXT_STEP_POLICY_ABORT : ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_ABORT;
			} else {
				return link.getTimesToTry() < 1 ? ScriptControlLink.NEXT_STEP_POLICY_CONTINUE : ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_CONTINUE;
			}
		default:
			throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER_2 + column);
		}
	}

	public void setIsCheckedOutUser(boolean isCheckedOutUser) {
		m_isCheckedOutUser = isCheckedOutUser;
	}

	public boolean isCheckedOutUser() {
		return m_isCheckedOutUser;
	}

	/**
	 * Columns 2 to 5 are editable only while the checked-out flag is set; the number and return
	 * code columns never are.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {

		if (!isCheckedOutUser())
			return false;

		return (column >= 2 && column <= 5) ? true : false;
	}

	/**
	 * Keeps the given list itself, so a later clear empties the caller's list; the full data
	 * change makes the table re-read the row count.
	 */
	public void setReturnErrorCodes(ArrayList<ReturnErrorCode> returnErrorCodes) {
		m_returnErrorCodes = returnErrorCodes;
		fireTableDataChanged();
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {

		// Writes to rows outside the current list are ignored.
		if (row < 0 || row > (m_returnErrorCodes.size() - 1))
			return;

		ScriptControlLink link;
		switch (column) {
		// The row number and return code name are read-only, so values for them are dropped.
		case 0:
			break;
		case 1:
			break;
		case 2:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			MacroAndSlot mas = (MacroAndSlot) aValue;
			link.setCleanupMacroAndSlot(mas);
			this.fireTableCellUpdated(row, column);
			break;
		case 3:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			// Null, the dummy entry or any value that is not a ScriptEntity clears the target to
			// ID 0; otherwise the chosen entity's test suite script ID is stored.
			if (aValue == null || aValue == ScriptEntity.DUMMY_SCRIPT_ENTITY || !(aValue instanceof ScriptEntity)) {
				link.setTargetTestsuiteScriptID(0);
			} else {
				ScriptEntity scriptEntity = (ScriptEntity) aValue;
				link.setTargetTestsuiteScriptID(scriptEntity.getTestsuiteScript().getID());
			}
			fireTableRowsUpdated(row, row);
			break;
		case 4:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			Integer timesToTry = (Integer) aValue;
			link.setTimesToTry(timesToTry);

			// Keeps the target consistent with the retry count, using the script currently
			// selected in the panel. With selected ID 7, setting times to 2 while the target is
			// empty or ID 0 sets the target to 7. Setting times to 0 while the target is 7 clears
			// it to 0, and any other target is left alone.
			ScriptEntity targetScriptEntity = (ScriptEntity) getValueAt(row, 3);
			int selectedScriptEntityTestsuiteScriptID = m_testSuitePanel.getSelectedScriptEntity().getTestsuiteScript()
					.getID();
			if (timesToTry >= 1) {
				if (targetScriptEntity == null || targetScriptEntity.getTestsuiteScript().getID() == 0)
					link.setTargetTestsuiteScriptID(selectedScriptEntityTestsuiteScriptID);
			} else {
				if (targetScriptEntity == null
						|| targetScriptEntity.getTestsuiteScript().getID() == selectedScriptEntityTestsuiteScriptID) {
					link.setTargetTestsuiteScriptID(0);
				}
			}
			// The whole row is refreshed because the next-step and final-action columns both
			// depend on this count.
			fireTableRowsUpdated(row, row);
			break;
		case 5:
			link = m_linksMap.get(m_returnErrorCodes.get(row).getName());
			// Only the fail flag is stored; whether retries happen comes from the times column,
			// and any code not listed falls to the default and marks the row as fail.
			int policyCode = (int) aValue;
			switch (policyCode) {
			case ScriptControlLink.NEXT_STEP_POLICY_CONTINUE:
			case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_CONTINUE:
				link.setIsFail(false);
				break;
			case ScriptControlLink.NEXT_STEP_POLICY_ABORT:
			case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_ABORT:
			default:
				link.setIsFail(true);
				break;
			}
			fireTableRowsUpdated(row, row);
			break;
		default:
			throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER_3 + column);
		}
	}

	/**
	 * Empties both the shared links map and the return code list, which are the caller's own
	 * objects, then signals that all rows are gone.
	 */
	public void clear() {
		m_linksMap.clear();
		if (m_returnErrorCodes != null)
			m_returnErrorCodes.clear();
		this.fireTableDataChanged();
	}
}
