// Stand-in for the maker's common library: a table of named columns and rows of strings, as kept in a CSV file.
package com.mc.common.util.file;

import java.util.ArrayList;
import java.util.List;

public class CSVFile {

    protected final List<String> m_headers = new ArrayList<String>();
    protected final List<List<String>> m_lines = new ArrayList<List<String>>();

    public String[] getHeaders() {
        return m_headers.toArray(new String[0]);
    }

    /** The number of data lines, the header line not counted. */
    public int getLinesInFile() {
        return m_lines.size();
    }

    /** The value at the line and column; an empty string where nothing was set. */
    public String getData(int line, int column) {
        if (line < 0 || line >= m_lines.size()) {
            return "";
        }
        List<String> values = m_lines.get(line);
        return column >= 0 && column < values.size() && values.get(column) != null ? values.get(column) : "";
    }

    /** Sets the value at the line and column, adding lines as needed. */
    public void addData(String value, int line, int column) {
        while (m_lines.size() <= line) {
            growFile();
        }
        List<String> values = m_lines.get(line);
        while (values.size() <= column) {
            values.add("");
        }
        values.set(column, value == null ? "" : value);
    }

    /** Adds an empty line at the end. */
    public void growFile() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < m_headers.size(); i++) {
            values.add("");
        }
        m_lines.add(values);
    }

    public void deleteLine(int line) {
        if (line >= 0 && line < m_lines.size()) {
            m_lines.remove(line);
        }
    }

    /** Adds a column at the end, empty on every line. */
    public void addHeader(String name) {
        m_headers.add(name);
        for (List<String> values : m_lines) {
            while (values.size() < m_headers.size()) {
                values.add("");
            }
        }
    }

    /** Removes the column and its values. */
    public void deleteHeader(int column) {
        if (column < 0 || column >= m_headers.size()) {
            return;
        }
        m_headers.remove(column);
        for (List<String> values : m_lines) {
            if (column < values.size()) {
                values.remove(column);
            }
        }
    }

    public void renameHeader(int column, String name) {
        if (column >= 0 && column < m_headers.size()) {
            m_headers.set(column, name);
        }
    }

    /** The values of the named column, line by line; empty when there is no such column. */
    public ArrayList<String> getCSVValues(String header) {
        ArrayList<String> values = new ArrayList<String>();
        int column = m_headers.indexOf(header);
        if (column >= 0) {
            for (int line = 0; line < m_lines.size(); line++) {
                values.add(getData(line, column));
            }
        }
        return values;
    }
}
