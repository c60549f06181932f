// Stand-in for the maker's common library: reads a CSV file (first line the column names; quoted values may hold commas, quotes and line breaks).
package com.mc.common.util.file;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CSVFileReader extends CSVFile {

    private final String m_fileName;
    private final Reader m_reader;

    public CSVFileReader(String fileName) {
        m_fileName = fileName;
        m_reader = null;
    }

    public CSVFileReader(Reader reader) {
        m_fileName = null;
        m_reader = reader;
    }

    /** Reads the whole input, replacing what was read before. */
    public void processCSVFile() throws IOException {
        m_headers.clear();
        m_lines.clear();
        Reader in = m_reader != null ? m_reader : new FileReader(m_fileName);
        try {
            List<List<String>> records = parse(new BufferedReader(in));
            if (records.isEmpty()) {
                return;
            }
            m_headers.addAll(records.get(0));
            for (int i = 1; i < records.size(); i++) {
                List<String> values = records.get(i);
                while (values.size() < m_headers.size()) {
                    values.add("");
                }
                m_lines.add(values);
            }
        } finally {
            if (m_reader == null) {
                in.close();
            }
        }
    }

    private static List<List<String>> parse(Reader in) throws IOException {
        List<List<String>> records = new ArrayList<List<String>>();
        List<String> record = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        int c;
        while ((c = in.read()) != -1) {
            boolean lineEnd = !quoted && (c == '\r' || c == '\n');
            if (quoted) {
                if (c == '"') {
                    in.mark(1);
                    int next = in.read();
                    if (next == '"') {
                        value.append('"');
                    } else {
                        quoted = false;
                        if (next != -1) {
                            in.reset();
                        }
                    }
                } else {
                    value.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                record.add(value.toString());
                value.setLength(0);
            } else if (c == '\r' || c == '\n') {
                if (c == '\r') {
                    in.mark(1);
                    if (in.read() != '\n') {
                        in.reset();
                    }
                }
                record.add(value.toString());
                value.setLength(0);
                // A line with no character at all is blank and skipped.
                if (any) {
                    records.add(record);
                }
                record = new ArrayList<String>();
            } else {
                value.append((char) c);
            }
            any = !lineEnd;
        }
        if (any) {
            record.add(value.toString());
            records.add(record);
        }
        return records;
    }
}
