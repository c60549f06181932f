// Stand-in for the maker's project API: an error type a script can end with, in a category, kept in the project
// descriptor; the five built-in types belong to the internal category.
package com.mc.api.project;

import com.mc.common.DataNode;

public class ErrorCode {

    public static final ErrorCategory InternalErrorCategory = new ErrorCategory("DeviceAnywhere");
    public static final ErrorCategory MamGlobalErrorCategory = new ErrorCategory("MAM Global Errors");
    public static final ErrorCategory MamUserErrorCategory = new ErrorCategory("MAM User Errors");

    public static final ErrorCode errorCodeCompilationError = new ErrorCode("Compilation error", 1, 2,
            InternalErrorCategory.getName(), "The script could not be compiled");
    public static final ErrorCode errorCodeDeviceNotAvailable = new ErrorCode("Device not available", 2, 2,
            InternalErrorCategory.getName(), "The device could not be acquired");
    public static final ErrorCode errorCodeNetworkDown = new ErrorCode("Network down", 3, 2,
            InternalErrorCategory.getName(), "The network connection was lost");
    public static final ErrorCode errorCodeRuntimeException = new ErrorCode("Runtime exception", 4, 2,
            InternalErrorCategory.getName(), "The script ended with an exception");
    public static final ErrorCode errorCodeScriptInterrupted = new ErrorCode("Script interrupted", 5, 1,
            InternalErrorCategory.getName(), "The script was stopped");

    private final String        m_name;
    private final int           m_code;
    private final int           m_severity;
    private final ErrorCategory m_category;
    private final String        m_description;
    private final int           m_customerID;

    public ErrorCode(String name, int code, int severity, String categoryName, String description) {
        this(name, code, severity, categoryName, description, 0);
    }

    public ErrorCode(String name, int code, int severity, String categoryName, String description, int customerID) {
        m_name = name;
        m_code = code;
        m_severity = severity;
        m_category = categoryName != null ? new ErrorCategory(categoryName) : null;
        m_description = description;
        m_customerID = customerID;
    }

    /** Reads an error type written by toDataNode. */
    public static ErrorCode fromDataNode(DataNode node) {
        return new ErrorCode(node.getString("name"), node.getInt("code"), node.getInt("severity"),
                node.getString("category"), node.getString("description"), node.getInt("customer_id"));
    }

    public String getName() {
        return m_name;
    }

    public int getCode() {
        return m_code;
    }

    public int getSeverity() {
        return m_severity;
    }

    public ErrorCategory getCategory() {
        return m_category;
    }

    public String getDescription() {
        return m_description;
    }

    public DataNode toDataNode() {
        DataNode node = new DataNode("error_code");
        node.putString("name", m_name);
        node.putInt("code", m_code);
        node.putInt("severity", m_severity);
        if (m_category != null) {
            node.putString("category", m_category.getName());
        }
        node.putString("description", m_description);
        node.putInt("customer_id", m_customerID);
        return node;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ErrorCode)) {
            return false;
        }
        ErrorCode other = (ErrorCode) obj;
        return m_code == other.m_code && String.valueOf(m_name).equals(String.valueOf(other.m_name))
                && String.valueOf(m_category).equals(String.valueOf(other.m_category));
    }

    @Override
    public int hashCode() {
        return 31 * m_code + String.valueOf(m_name).hashCode();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
