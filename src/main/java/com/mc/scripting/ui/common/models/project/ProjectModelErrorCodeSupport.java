package com.mc.scripting.ui.common.models.project;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.common.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * This class is intended to organize the error code functionality for projects.
 */
public class ProjectModelErrorCodeSupport {

    /**
     * The project model.
     */
    private final ProjectModel m_project;

    Collection<ErrorCode> m_errorCodes = new HashSet<ErrorCode>();
    Collection<TransactionErrorCode> m_transactionErrorCodes = new HashSet<TransactionErrorCode>();
    Collection<ErrorCategory> m_errorCategories = new HashSet<ErrorCategory>();

    /**
     * Creates a new instance of the class.
     *
     * @param project The project model.
     */
    ProjectModelErrorCodeSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * Returns a collection of all error codes associated with this project model.
     *
     * @return The error codes.
     */
    public Collection<ErrorCode> getErrorCodes() {
        // Returns a copy; changing it does not change the project.
        return CollectionUtils.copySyncronous(m_errorCodes);
    }

    /**
     * Returns a collection of all transaction error codes associated with this project model.
     *
     * @return The transaction error codes.
     */
    public Collection<TransactionErrorCode> getTransactionErrorCodes() {
        return CollectionUtils.copySyncronous(m_transactionErrorCodes);
    }

    /**
     * Sets the project transaction error codes.
     *
     * @param errorCodes The transaction error codes.
     */
    public void setTransactionErrorCodes(Collection<TransactionErrorCode> errorCodes) {
        m_project.ensureDescriptorLoaded();
        if (errorCodes == null) {
            throw new IllegalArgumentException("No error codes specified");
        }

        // The caller's collection is stored directly and is not copied.
        m_transactionErrorCodes = errorCodes;

        m_project.generateToDisk();
    }

    /**
     * Returns a collection of all error categories associated with this project model.
     *
     * @return The collection of all error categories.
     */
    public Collection<ErrorCategory> getErrorCategories() {
        return CollectionUtils.copySyncronous(m_errorCategories);
    }

    /**
     * Sets the project error codes.
     *
     * @param errorCodes The error codes.
     */
    public void setErrorCodes(Collection<ErrorCode> errorCodes) {
        m_project.ensureDescriptorLoaded();
        if (errorCodes == null) {
            throw new IllegalArgumentException("No error codes specified");
        }

        // Categories are rebuilt only from the new codes, so categories that were set through
        // setErrorCategories but are not used by any code are dropped here.
        m_errorCodes = errorCodes;

        // This call needs m_errorCategories to be modifiable; a collection passed to
        // setErrorCategories or returned by the parser must support clear and add.
        m_errorCategories.clear();
        for (ErrorCode code : errorCodes) {
            m_errorCategories.add(code.getCategory());
        }

        m_project.generateToDisk();
    }

    /**
     * Sets the project error categories.
     *
     * @param errorCategories The error categories.
     */
    public void setErrorCategories(Collection<ErrorCategory> errorCategories) {
        m_project.ensureDescriptorLoaded();
        if (errorCategories == null) {
            throw new IllegalArgumentException("No error categories specified");
        }

        // The given collection is adopted and then changed: each existing code's category is added
        // into the caller's own collection.
        m_errorCategories = errorCategories;

        for (ErrorCode code : m_errorCodes) {
            m_errorCategories.add(code.getCategory());
        }

        m_project.generateToDisk();
    }

    /**
     * Synchronizes data with the project parser.
     */
    void syncWithParser() {
        m_errorCodes = m_project.getDescriptor().getProjectParser().getErrorCodes();
        m_errorCategories = m_project.getDescriptor().getProjectParser().getErrorCategories();
        m_transactionErrorCodes = m_project.getDescriptor().getProjectParser().getTransactionErrorCodes();

        if (m_errorCodes == null) {
            // An empty set here cannot be modified, which is fine because setErrorCodes replaces
            // this field instead of adding to it.
            m_errorCodes = Collections.emptySet();
        }
        if (m_errorCategories == null) {
            // Must stay modifiable: setErrorCodes adds categories to it.
            m_errorCategories = new HashSet<ErrorCategory>();
        }
        if (m_transactionErrorCodes == null) {
            m_transactionErrorCodes = new HashSet<TransactionErrorCode>();
        }
    }
}
