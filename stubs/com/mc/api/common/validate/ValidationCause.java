// Stand-in for the maker's scripting API: what a validation message is about (kind, details, file).
package com.mc.api.common.validate;

public class ValidationCause {

    private final ValidationCode m_code;
    private final String m_details;
    private final String m_filePath;

    /**
     * @param filePath  the project-relative path of the file concerned
     */
    public ValidationCause(ValidationCode code, String details, String filePath) {
        m_code = code;
        m_details = details;
        m_filePath = filePath;
    }

    public ValidationCode getCode() {
        return m_code;
    }

    public String getDetails() {
        return m_details;
    }

    public String getFilePath() {
        return m_filePath;
    }
}
