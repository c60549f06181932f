/*
 * Adapts the generic versioning support to a project model: writability and version queries go to
 * the project, and updating the project does nothing.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.scripting.ui.common.models.versioning.VersioningSupport;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProjectModelVersioningSupport extends VersioningSupport {
    private final ProjectModel m_project;
    private final AtomicBoolean m_isInitialized;

    ProjectModelVersioningSupport(ProjectModel project) {
        super(project);

        m_project = project;
        m_isInitialized = new AtomicBoolean(false);
    }

    public void updateProject() {
        //nothing to update
    }

    public boolean isProjectWritable() {
        return m_project.isProjectWritable();
    }

    long getProjectVersion() {
        return m_project.getProjectVersion();
    }

    void initializeVersionControl() {
        // The atomic compare-and-set lets only the first caller run initialize(), even when
        // several threads call at once; later calls do nothing.
        if (m_isInitialized.compareAndSet(false, true)) {
            initialize();
        }
    }
}
