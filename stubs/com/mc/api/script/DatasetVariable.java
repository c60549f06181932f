// Stand-in for the maker's scripting API: a data set (a table with named columns) held by a script parameter as one line of CSV.
package com.mc.api.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stored form is CSV whose first record names the columns, with record breaks written "\n"
 * (backslash, n) and backslashes doubled, so the whole set fits on one line.
 */
public class DatasetVariable {

    private final List<String> m_columnNames;
    private final List<List<String>> m_records;

    private DatasetVariable(List<String> columnNames, List<List<String>> records) {
        m_columnNames = Collections.unmodifiableList(columnNames);
        m_records = records;
    }

    /** The CSV text (one record a line) of a stored data set value. */
    public static String valueOf(String storedValue) {
        if (storedValue == null) {
            return "";
        }
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < storedValue.length(); i++) {
            char c = storedValue.charAt(i);
            if (c == '\\' && i + 1 < storedValue.length()) {
                char next = storedValue.charAt(++i);
                csv.append(next == 'n' ? '\n' : next);
            } else {
                csv.append(c);
            }
        }
        return csv.toString();
    }

    /** The data set of a stored value, or null when the value holds no column names. */
    public static DatasetVariable createDatasetVariable(String storedValue) {
        List<List<String>> rows = parseCSV(valueOf(storedValue));
        if (rows.isEmpty() || rows.get(0).isEmpty() || (rows.get(0).size() == 1 && rows.get(0).get(0).length() == 0)) {
            return null;
        }
        List<String> columns = new ArrayList<String>();
        for (String column : rows.get(0)) {
            columns.add(column.trim());
        }
        return new DatasetVariable(columns, new ArrayList<List<String>>(rows.subList(1, rows.size())));
    }

    public List<String> getColumnNames() {
        return m_columnNames;
    }

    public int getNumberOfRecords() {
        return m_records.size();
    }

    /** The value in the named column of the record at index (from 0); "" where the record is short. */
    public String getColumnValue(String columnName, int index) {
        int column = m_columnNames.indexOf(columnName);
        if (column < 0) {
            throw new IllegalArgumentException("No column " + columnName);
        }
        List<String> record = m_records.get(index);
        return column < record.size() ? record.get(column) : "";
    }

    /** The stored form of this data set. */
    @Override
    public String toString() {
        StringBuilder csv = new StringBuilder();
        appendRecord(csv, m_columnNames);
        for (List<String> record : m_records) {
            csv.append('\n');
            appendRecord(csv, record);
        }
        return csv.toString().replace("\\", "\\\\").replace("\n", "\\n");
    }

    private static void appendRecord(StringBuilder csv, List<String> record) {
        for (int i = 0; i < record.size(); i++) {
            if (i > 0) {
                csv.append(',');
            }
            String value = record.get(i);
            if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0) {
                csv.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                csv.append(value);
            }
        }
    }

    /** Records of CSV text: commas between fields, quotes around fields holding commas, quotes or breaks. */
    private static List<List<String>> parseCSV(String text) {
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> row = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(field.toString());
                field.setLength(0);
                rows.add(row);
                row = new ArrayList<String>();
            } else {
                field.append(c);
            }
        }
        if (field.length() > 0 || !row.isEmpty()) {
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }
}
