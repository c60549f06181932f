/*
 * Identifies who requested a validation, as a name within a project, plus an optional action that
 * reruns it; the validation task and folder action hand it to the manager together with the output
 * messages.
 */
package com.mc.scripting.ui.common.features.validation;

import com.mc.scripting.ui.common.models.project.ProjectModel;

import javax.swing.Action;

public class ValidationRequestOriginator {

    private final String m_originatorName;
    private final ProjectModel m_project;
    private final Action m_rerunAction;

    public ValidationRequestOriginator(String originatorName, ProjectModel project) {
        this(originatorName, project, null);
    }

    /**
     * Name and project are required because equals and hashCode dereference both; rerunAction may
     * be null, as the two-argument constructor passes.
     */
    public ValidationRequestOriginator(String originatorName, ProjectModel project, Action rerunAction) {
        if (originatorName == null) {
            throw new IllegalArgumentException("No originator name specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        this.m_originatorName = originatorName;
        this.m_rerunAction = rerunAction;
        this.m_project = project;
    }

    public String getOriginatorName() {
        return m_originatorName;
    }

    public Action getRerunAction() {
        return m_rerunAction;
    }

    public ProjectModel getProject() {
        return m_project;
    }

    /**
     * Equality ignores the rerun action, so two originators with the same name and an equal
     * project compare equal whatever action each carries.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ValidationRequestOriginator) {
            ValidationRequestOriginator that = (ValidationRequestOriginator) obj;
            return (this.m_originatorName.equals(that.m_originatorName)) && (this.m_project.equals(that.m_project));
        } else {
            return false;
        }
    }

    /**
     * Sums the hashes of the same two fields equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return m_originatorName.hashCode() + m_project.hashCode();
    }
}
