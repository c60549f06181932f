package com.mc.scripting.ui.common.models.project;

import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

/**
 * The class contains record and playback functionality for projects.
 */
public class ProjectModelRecordPlaybackSupport {

    /**
     * The project model.
     */
    private final ProjectModel m_project;

    boolean m_isRecordPlaybackSupported = false;

    /**
     * Creates a new instance of the class.
     *
     * @param project The project.
     */
    ProjectModelRecordPlaybackSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    /**
     * Indicates whether record and playback is supported by this project editor.
     *
     * @return {@code true} if record and playback is supported.
     */
    boolean isRecordPlaybackSupported() {
        return m_isRecordPlaybackSupported;
    }

    /**
     * Sets the project editor record and playback support property.
     *
     * @param support The record and playback support property.
     */
    public void setIsRecordPlaybackSupported(boolean support) {
        m_project.ensureDescriptorLoaded();
        m_isRecordPlaybackSupported = support;
        // The descriptor is written before listeners are notified, so listeners see the saved
        // state.
        m_project.generateToDisk();
        fireRecordPlaybackChanged();
    }

    /**
     * Synchronizes data with the project parser.
     */
    void syncWithParser() {
        // Unlike the setter, syncing fires no change event.
        m_isRecordPlaybackSupported = m_project.getDescriptor().getProjectParser().isRecordPlaybackSupported();
    }

    /**
     * Fires an event about that record and playback support proeprty has been changed.
     */
    void fireRecordPlaybackChanged() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.recordPlaybackChanged();
            }
        });
    }
}
