/*
 * Backs a table of cleanup test cases with four columns: a visible flag, a run-on-cleanup flag,
 * the script type and a shortened path. Values are read and written per device. With no device
 * selected, every operation applies to all device ids found in any test case's status map at
 * construction; selecting a device narrows it to that one device. The constructor installs the
 * model on the table and puts a combo box editor on the script type column. shiftUp and shiftDown
 * move rows in place.
 */
package com.mc.scripting.ui.common.views.project.panel;

import com.mc.api.project.cleanup.CleanupTestCase;
import com.mc.api.util.NameUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class CleanupTestCaseTableModel extends AbstractTableModel {
	final List<CleanupTestCase> data;
	final String packagePath;

	/**
	 * Union of the status-map keys of all test cases, gathered once in the constructor.
	 */
	final Set<Integer> devices;

	/**
	 * Null means all devices; otherwise reads and writes apply only to this device.
	 */
	Integer selectedDevice = null;

	public boolean isReadOnly;

	private static final long serialVersionUID = 1L;

	public static final int COLUMN_VISIBLE = 0;
	public static final int COLUMN_EXECUTABLE = 1;
	public static final int COLUMN_SCRIPTTYPE = 2;
	public static final int COLUMN_PATH = 3;

	String[] colums = { "Visible", "Run on cleanup", "Script Type", "Name" };

	Class<?>[] columClass = { Boolean.class, Boolean.class, String.class, String.class };

	String[] columnToolTips = { "This tescase visible for user selection as cleanup procedure.",
			"If unchecked, testcase will be scipted from execution in device cleanup procedure on release.",
			"Click to change the script type", "Cleanup testcase name (path)" };

	Object getCellValue(CleanupTestCase tc, int columnIndex) {
		switch (columnIndex) {
		case COLUMN_VISIBLE:
			return tc.isVisible(getSelectedMCDs());
		case COLUMN_EXECUTABLE:
			return tc.isExecutable(getSelectedMCDs());
		case COLUMN_SCRIPTTYPE:
			return tc.subscriptType(getSelectedMCDs()).humanReadableName;
		case COLUMN_PATH:
			return NameUtils.toShortUserFriendlyPath(packagePath, tc.getPath());
		default:
			throw new IllegalStateException("Invalid colum index:" + columnIndex);
		}
	}

	private void changeValue(CleanupTestCase tc, Object aValue, int columnIndex) {
		// Only the script type can be changed for subscripts
		if ((columnIndex == COLUMN_SCRIPTTYPE ||  tc.subscriptType(getSelectedMCDs()).scriptType == 0)) {
			switch (columnIndex) {
			case COLUMN_VISIBLE:
				tc.setVisible((Boolean) aValue, getSelectedMCDs());
			break;
			case COLUMN_EXECUTABLE:
				tc.setExecutable((Boolean) aValue, getSelectedMCDs());
			break;
			case COLUMN_SCRIPTTYPE:
				// The combo box string is mapped back to a Status to get its scriptType.
				tc.setSubscript(CleanupTestCase.Status.setSubscriptString(((String) aValue)).scriptType, getSelectedMCDs());
			break;
			default:
				throw new IllegalStateException("Invalid colum index:" + columnIndex);
			}
		}
	}

	@Override
	public boolean isCellEditable(int i, int j) {
		// Visible, run-on-cleanup and script type are editable unless the model is read-only; the
		// path column never is.
		return !isReadOnly() && j < COLUMN_PATH;
	}

	CleanupTestCaseTableModel(List<CleanupTestCase> data, String packagePath, JTable table) {
		this.packagePath = packagePath;
		this.data = data;
		this.devices = new HashSet<Integer>();
		for (final CleanupTestCase tc : data) {
			this.devices.addAll(tc.getStatus().keySet());
		}
		// setModel comes first because, with the JTable default of creating columns from the
		// model, the script type column exists only after this call, so setupScriptTypeColumn can
		// fetch it.
		table.setModel(this);
		setupScriptTypeColumn(table);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return colums.length;
	}

	@Override
	public Object getValueAt(int i, int j) {
		return getCellValue(getValue(i), j);
	}

	@Override
	public void setValueAt(Object aValue, int i, int j) {
		Object oldValue = getValueAt(i, j);
		// Null values and values equal to the current one are ignored, so they fire no update
		// event. A changed path value reaches the default branch of changeValue and throws, unless
		// the row is a subscript.
		if (aValue != null && (!aValue.equals(oldValue) || oldValue == null)) {
			changeValue(getValue(i), aValue, j);
			fireTableRowsUpdated(i, i);
		}
	}

	private CleanupTestCase getValue(int i) {
		return data.get(i);
	}

	@Override
	public String getColumnName(int j) {
		return colums[j];
	}

	@Override
	public Class<?> getColumnClass(int j) {
		return columClass[j];
	}

	public String getColumnToolTips(int j) {
		return columnToolTips[j];
	}

	void shiftUp(int min, int max) {
		// Moves the row just above min to position max and lifts rows min..max up by one. Example:
		// min 2, max 4 moves row 1 to 4 and rows 2-4 to 1-3, and rows 1-4 are reported updated.
		// min must be at least 1.
		CleanupTestCase tc = data.get(min - 1);
		for (int i = min;i <= max;i++) {//1->0
			data.set(i - 1, data.get(i));
		}
		data.set(max, tc);
		fireTableRowsUpdated(min - 1,max);
	}

	void shiftDown(int min, int max) {
		// Mirror of shiftUp: the row just below max goes to min, and rows min..max drop by one.
		// Example: min 1, max 3 moves row 4 to 1 and rows 1-3 to 2-4. max must be below the last
		// index.
		CleanupTestCase tc = data.get(max + 1);
		for (int i = max;i >= min;i--) {
			data.set(i + 1, data.get(i));
		}
		data.set(min, tc);
		fireTableRowsUpdated(min, max + 1);
	}

	public Integer getSelectedDevice() {
		return selectedDevice;
	}

	public void setSelectedDevice(Integer selectedMcd) {
		if (this.selectedDevice != selectedMcd) {
			this.selectedDevice = selectedMcd;
			// Every cell can depend on the selected device, so the whole table is refreshed.
			this.fireTableDataChanged();
		}
	}

	public Collection<Integer> getSelectedMCDs() {
		if (selectedDevice != null) {
			// With no selection, the shared devices set itself is returned, not a copy.
			return Arrays.asList(new Integer[] { selectedDevice });
		} else {
			return devices;
		}
	}

	public Set<Integer> getDevices() {
		return devices;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public boolean hasDisabled(int i) {
		// The status map is copied before retainAll on its key set, because that view would
		// otherwise remove entries from the test case's own map.
		final Map<Integer, CleanupTestCase.Status> statuses = new HashMap<Integer, CleanupTestCase.Status>(getValue(i).getStatus());
		statuses.keySet().retainAll(getSelectedMCDs());
		return statuses.containsValue(CleanupTestCase.Status.disabled);
	}

	/**
	 * Set the combo box to the subscript type column
	 * @param table
	 */
	private static void setupScriptTypeColumn(JTable table) {
		TableColumn scriptTypeColumn = table.getColumnModel().getColumn(COLUMN_SCRIPTTYPE);
		String[] items = { "Cleanup Script", "Open Browser" };
		JComboBox comboBox = new JComboBox<>(items);
		scriptTypeColumn.setCellEditor(new DefaultCellEditor(comboBox));
	}

	/**
	 * Retruns true if the script type row is sub script
	 * 
	 * @param row
	 */
	public boolean isSubscript(int row) {
		String scriptType = (String) getValueAt(row, COLUMN_SCRIPTTYPE);
		// Reads the displayed script type name and maps it back to a Status. A nonzero scriptType
		// marks a subscript, the same rule changeValue applies.
		CleanupTestCase.Status status = CleanupTestCase.Status.setSubscriptString(scriptType);
		return status.scriptType != 0;
	}
}
