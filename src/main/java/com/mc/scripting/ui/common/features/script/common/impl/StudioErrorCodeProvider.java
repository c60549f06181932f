/*
 * Supplies a script editor with the error codes of one project: the system error codes from its
 * own ErrorCodeUtils, followed by the project model's codes. It also supplies severity names and
 * actions that open the project's property editor on its error-types page. The project model and
 * scripting context are fixed at construction. The context resolves the model to its project
 * controller each time an action is built.
 */
package com.mc.scripting.ui.common.features.script.common.impl;

import com.mc.api.project.ErrorCode;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
import com.mc.scripting.ui.common.features.script.common.ErrorCodeProvider;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ErrorCodeUtils;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

/**
 * A custom ErrorCodeProvider that retrieves error codes of Project
 */
class StudioErrorCodeProvider implements ErrorCodeProvider {
    
    private final ProjectModel m_project;
    private final ScriptingContext m_context;
    private final ErrorCodeUtils m_errorCodeUtils;
    
    StudioErrorCodeProvider(ProjectModel project, ScriptingContext context) {
        super();
        m_project = project;
        m_context = context;
        m_errorCodeUtils = new ErrorCodeUtils();
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ErrorCodeProvider#getErrorCodes()
     */
    public Collection<ErrorCode> getErrorCodes() {
        
        // The result is a fresh list with system codes first and project codes after them. Codes
        // that appear in both sources are kept twice.
        Collection<ErrorCode> projectErrorCodes = m_project.getErrorCodes();
        Collection<ErrorCode> systemErrorCodes = getSystemErrorCodes();
        Collection<ErrorCode> allErrorCodes = new ArrayList<ErrorCode>();
        allErrorCodes.addAll(systemErrorCodes);
        allErrorCodes.addAll(projectErrorCodes);
        return allErrorCodes;
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ErrorCodeProvider#createEditErrorCodesAction()
     */
    @Override
    public Action createEditErrorCodesAction() {
        // A new action is built on each call, and the project model is resolved through the
        // context at that moment rather than at construction.
        return new EditProjectProperties(m_context.resolveProject(m_project),
                EditProjectProperties.ProjectPropertyPage.ERROR_TYPES, m_context);
    }
    
    /**
     * Builds the same kind of object as createEditErrorCodesAction, opened on the same error-types
     * page, but returns it typed as EditProjectProperties.
     */
    public EditProjectProperties callEditProjectProperties() {      
        EditProjectProperties projectPropertiesDialog = new EditProjectProperties(m_context.resolveProject(m_project),
                EditProjectProperties.ProjectPropertyPage.ERROR_TYPES, m_context);
        return projectPropertiesDialog;
    }
    
    @Override
    public String getSeverityName(int severity) {
        // Severity names come entirely from the ErrorCodeUtils instance this provider created.
        return m_errorCodeUtils.getSeverityName(severity);
    }
    
    private Collection<ErrorCode> getSystemErrorCodes() {
        return m_errorCodeUtils.getInternalErrorCodes();
    }
}
