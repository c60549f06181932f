// Stand-in for the maker's project API: one diagnostic of the JDK compiler for a project file.
package com.mc.api.project.compile;

import com.mc.api.common.validate.ValidationOutput;

public class CompilationOutput extends ValidationOutput {

    private final String  m_relativePath;
    private final long    m_line;
    private final long    m_column;
    private final String  m_text;
    private final boolean m_error;

    /**
     * @param relativePath the project-relative path of the file, or null for a message about no file
     */
    public CompilationOutput(String relativePath, long line, long column, String text, boolean error) {
        m_relativePath = relativePath;
        m_line = line;
        m_column = column;
        m_text = text;
        m_error = error;
    }

    public String getRelativePath() {
        return m_relativePath;
    }

    public long getLine() {
        return m_line;
    }

    public long getColumn() {
        return m_column;
    }

    public String getText() {
        return m_text;
    }

    public boolean isError() {
        return m_error;
    }

    @Override
    public String toString() {
        return (m_relativePath != null ? m_relativePath + ":" + m_line + ":" + m_column + ": " : "")
                + (m_error ? "error: " : "warning: ") + m_text;
    }
}
