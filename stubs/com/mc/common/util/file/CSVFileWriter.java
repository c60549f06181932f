// Stand-in for the maker's common library: writes a CSV file that CSVFileReader reads back unchanged.
package com.mc.common.util.file;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class CSVFileWriter {

    private final CSVFile m_data;
    private final String m_fileName;
    private final Writer m_writer;

    public CSVFileWriter(CSVFile data, String fileName) {
        m_data = data;
        m_fileName = fileName;
        m_writer = null;
    }

    public CSVFileWriter(CSVFile data, Writer writer) {
        m_data = data;
        m_fileName = null;
        m_writer = writer;
    }

    /** The file written to, or null when writing to a Writer. */
    public String getFileName() {
        return m_fileName;
    }

    /** Writes the column names, then every line. */
    public void writeCSVFile() throws IOException {
        Writer out = m_writer != null ? m_writer : new FileWriter(m_fileName);
        try {
            String[] headers = m_data.getHeaders();
            writeRecord(out, headers);
            for (int line = 0; line < m_data.getLinesInFile(); line++) {
                String[] values = new String[headers.length];
                for (int column = 0; column < headers.length; column++) {
                    values[column] = m_data.getData(line, column);
                }
                writeRecord(out, values);
            }
            out.flush();
        } finally {
            if (m_writer == null) {
                out.close();
            }
        }
    }

    private static void writeRecord(Writer out, String[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.write(',');
            }
            String value = values[i] == null ? "" : values[i];
            if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0
                    || value.indexOf('\r') >= 0 || (values.length == 1 && value.length() == 0)) {
                out.write('"' + value.replace("\"", "\"\"") + '"');
            } else {
                out.write(value);
            }
        }
        out.write("\r\n");
    }
}
