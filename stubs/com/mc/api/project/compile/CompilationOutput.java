// Stand-in for the maker's project API: one diagnostic of the JDK compiler for a project file, as a validation message.
package com.mc.api.project.compile;

import com.mc.api.common.validate.ValidationCause;
import com.mc.api.common.validate.ValidationCode;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;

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

    @Override
    public ValidationSeverity getSeverity() {
        return m_error ? ValidationSeverity.ERROR : ValidationSeverity.WARNING;
    }

    /** The compiler's message, with its line and column, about the file. */
    @Override
    public ValidationCause getCause() {
        String where = m_relativePath != null ? "line " + m_line + ", column " + m_column + ": " : "";
        return new ValidationCause(ValidationCode.JAVA_COMPILE_ERROR, where + m_text, m_relativePath);
    }

    @Override
    public String toString() {
        return (m_relativePath != null ? m_relativePath + ":" + m_line + ":" + m_column + ": " : "")
                + (m_error ? "error: " : "warning: ") + m_text;
    }
}
