/*
 * Adapts a CSVFile to a Swing table. An extra read-only first column shows the 1-based row number,
 * and the CSV headers form the remaining columns. Every table column index past the first is
 * shifted down by one before it reaches the CSV data, for cells and also for column delete and
 * rename. Data can be loaded from or written to a file or a string. None of the methods fire
 * table-model events, so callers must refresh the table after changes.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.common.Log;
import com.mc.common.util.file.CSVFile;
import com.mc.common.util.file.CSVFileReader;
import com.mc.common.util.file.CSVFileWriter;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.table.AbstractTableModel;

class CSVDataModel extends AbstractTableModel
{
	protected CSVFile csvFileData = new CSVFile();

	@Override
	public int getColumnCount()
	{
		// With no headers the table has no columns at all, not even the row-number column; with
		// three headers it has four.
		if (csvFileData.getHeaders().length == 0)
		{
			return 0;
		}
		return csvFileData.getHeaders().length + 1;
	}

	@Override
	public String getColumnName(int columnNo)
	{
		if (columnNo == 0)
		{
			return "#";
		}
		return csvFileData.getHeaders()[columnNo - 1];
	}

	@Override
	public Object getValueAt(int rowNo, int columnNo)
	{
		if (columnNo == 0)
		{
			// Row index 0 shows as "1".
			return Integer.toString(rowNo + 1, 10);
		}
		//minus 1 because of the first column with the row count;
		return csvFileData.getData(rowNo, columnNo - 1);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
		{
			// The row-number column is derived, so edits to it are dropped.
			return;
		}

		//minus 1 because of the first column with the row count;
		csvFileData.addData((String) aValue, rowIndex, columnIndex - 1);
	}

	@Override
	public int getRowCount()
	{
		return csvFileData.getLinesInFile();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
		{
			return false;
		}
		return true;
	}

	public void setCSVFile(File f) throws Exception
	{
		// The reader is parsed before it replaces the current data, so an exception from
		// processCSVFile propagates and leaves the old data in place.
		CSVFileReader reader = new CSVFileReader(f.getAbsolutePath());
		reader.processCSVFile();
		csvFileData = reader;
	}

	public CSVFile getCsvFileData()
	{
		return csvFileData;
	}

	public void setCsvFileData(CSVFile csvFileData)
	{
		this.csvFileData = csvFileData;
	}

	public void saveCSVFile(File f) throws Exception
	{
		CSVFileWriter fw = new CSVFileWriter(csvFileData, f.getAbsolutePath());
		fw.writeCSVFile();
	}

	public void addRowHeader(String name)
	{
		csvFileData.addHeader(name);
	}

	public void addRow()
	{
		csvFileData.growFile();
	}

	public void deleteRow(int rowNo)
	{
		csvFileData.deleteLine(rowNo);
	}

	public void deleteColumn(int columnNo)
	{
		csvFileData.deleteHeader(columnNo - 1);
	}

	public void renameColumn(int columnNo, String columnName)
	{
		csvFileData.renameHeader(columnNo - 1, columnName);
	}

	public String toCSVString()
	{
		StringWriter writer = new StringWriter();
		CSVFileWriter fw = new CSVFileWriter(csvFileData, writer);
		try
		{
			fw.writeCSVFile();
		}
		catch (Exception e)
		{
			Log.error(e);
		}

		return writer.toString();
	}

	public void fromCSVString(String csvStr)
	{
		StringReader reader = new StringReader(csvStr);
		CSVFileReader fr = new CSVFileReader(reader);

		try
		{
			fr.processCSVFile();
			this.csvFileData = fr;
		}
		catch (Exception e)
		{
			Log.error(e);
		}
	}

}
