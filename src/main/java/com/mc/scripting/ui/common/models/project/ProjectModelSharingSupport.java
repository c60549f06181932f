package com.mc.scripting.ui.common.models.project;

import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

/**
 * The class contains sharing functionality for projects models.
 */
class ProjectModelSharingSupport {

    /**
     * The project model.
     */
    private final ProjectModel m_project;
    
    private boolean m_isShared;
    private String m_shareCode;

    /**
     * Creates a new instance of the class.
     *
     * @param project The project model.
     */
    ProjectModelSharingSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * Indicates whether this project is shared.
     *
     * @return {@code true} if the project is shared.
     */
    boolean isShared() {
        return m_isShared;
    }

    /**
     * Returns the share code for this project,
     *
     * @return The share code.
     */
    String getShareCode() {
        return m_shareCode;
    }

    /**
     * Sets parameters responsible for the share state of this project.
     *
     * @param isShared The flag indicated whether the project is shared.
     * @param shareCode The share code.
     */
    void setSharingParameters(boolean isShared, String shareCode) {
        // A share code is required only when sharing; when unsharing it may be null or kept.
        if (isShared && shareCode == null) {
            throw new IllegalArgumentException("No share code specified");
        }

        m_shareCode = shareCode;
        m_isShared = isShared;

        // Both this manager and the OB project are updated, so syncObModel reads back the same
        // values.
        m_project.getObProject().setShareCode(shareCode);
        m_project.getObProject().setIsShared(isShared);

        fireSharingChanged();
    }

    /**
     * Synchronizes this manager with data from the OB model.
     */
    void syncObModel() {
        // No event is fired here, in contrast to setSharingParameters.
        m_shareCode = m_project.getObProject().getShareCode();
        m_isShared = m_project.getObProject().getIsShared();
    }

    /**
     * Fires an event about sharing paramters has been changed.
     */
    private void fireSharingChanged() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.sharingChanged();
            }
        });
    }
}
