/*
 * Adapts a CSVFile to a Swing table model and adds a read-only column 0 that shows 1-based row
 * numbers. Because of that extra column, every data column index is shifted down by one before it
 * reaches csvFileData. Loading from a file or a string swaps in a new reader object. The mutating
 * methods fire no table events, so callers must fire them afterwards.
 */
package com.mc.scripting.ui.common.views.components.panels.parameters;

import com.mc.common.Log;
import com.mc.common.util.file.CSVFile;
import com.mc.common.util.file.CSVFileReader;
import com.mc.common.util.file.CSVFileWriter;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.table.AbstractTableModel;

class CSVDataModel extends AbstractTableModel {
	protected CSVFile csvFileData = new CSVFile();

	public int getColumnCount() {
		// With no headers the table has no columns at all, not even the row-number column.
		if (csvFileData.getHeaders().length == 0) {
			return 0;
		}

		// For example, 3 headers give 4 table columns.
		return csvFileData.getHeaders().length + 1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnNo) {
		if (columnNo == 0) {
			return "#";
		}

		return csvFileData.getHeaders()[columnNo - 1];
	}

	public Object getValueAt(int row, int column) {
		if (column == 0) {
			// The row-number column shows row 0 as "1".
			return Integer.toString(row + 1, 10);
		}

		return csvFileData.getData(row, column - 1);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int row, int column) {
		if (column == 0) {
			return;
		}

		// Edits to column 0 are ignored, and values are cast to String.
		csvFileData.addData((String) aValue, row, column - 1);
	}

	public int getRowCount() {
		return csvFileData.getLinesInFile();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return false;
		}

		return true;
	}

	public void setCSVFile(File csvFile) throws Exception {
		CSVFileReader fileReader = new CSVFileReader(csvFile.getAbsolutePath());
		fileReader.processCSVFile();
		// The assignment happens only if processCSVFile does not throw, so on failure the previous
		// data stays in place.
		csvFileData = fileReader;
	}

	public CSVFile getCsvFileData() {
		return csvFileData;
	}

	public void setCsvFileData(CSVFile csvFileData) {
		this.csvFileData = csvFileData;
	}

	public void saveCSVFile(File file) throws Exception {
		CSVFileWriter fileWriter = new CSVFileWriter(csvFileData, file
				.getAbsolutePath());
		fileWriter.writeCSVFile();
	}

	public void addRowHeader(String rowHeader) {
		csvFileData.addHeader(rowHeader);
	}

	public void addRow() {
		csvFileData.growFile();
	}

	public void deleteRow(int row) {
		csvFileData.deleteLine(row);
	}

	public void deleteColumn(int column) {
		// Takes a table column index, so column 1 deletes header 0.
		csvFileData.deleteHeader(column - 1);
	}

	public void renameColumn(int column, String rowName) {
		csvFileData.renameHeader(column - 1, rowName);
	}

	public String toCSVString() {
		StringWriter strWriter = new StringWriter();
		CSVFileWriter fileWriter = new CSVFileWriter(csvFileData, strWriter);
		try {
			fileWriter.writeCSVFile();
		} catch (Exception e) {
			Log.error(e);
		}

		// If writing failed, the error is logged and whatever text was written so far is returned.
		return strWriter.toString();
	}

	public void fromCSVString(String csvString) {
		StringReader strReader = new StringReader(csvString);
		CSVFileReader fileReader = new CSVFileReader(strReader);
		try {
			fileReader.processCSVFile();
			// If parsing fails, the existing data is kept.
			csvFileData = fileReader;
		} catch (Exception e) {
			Log.error(e);
		}
		
	}
}
