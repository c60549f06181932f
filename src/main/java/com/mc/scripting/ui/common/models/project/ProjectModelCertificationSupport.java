/*
 * Holds a project's certification settings, a certification flag and an upload-app testcase name.
 * Each setter checks that the descriptor is loaded, stores the value, regenerates the descriptor
 * on disk and notifies the project listeners. syncWithParser refreshes the fields from the parsed
 * descriptor without writing anything or firing events.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

class ProjectModelCertificationSupport
{
    private final ProjectModel    m_project;
    boolean                   m_isCertificationProgram = false;
    String                    m_uploadAppTestcase      = null;


    ProjectModelCertificationSupport(ProjectModel project)
    {
        if (project == null)
        {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }

    String getUploadAppTestcase()
    {
        return m_uploadAppTestcase;
    }

    boolean isCertificationProgram()
    {
        return m_isCertificationProgram;
    }

    /**
     * The field is assigned before generateToDisk runs, so the regenerated descriptor is produced
     * after the change and the listeners fire last.
     */
    void setIsCertificationProgram(boolean isCertificaitonProgram)
    {
        m_project.ensureDescriptorLoaded();

        m_isCertificationProgram = isCertificaitonProgram;
        m_project.generateToDisk();

        fireCertificaitonChanged();
    }

    void setUploadAppTestcase(String uploadAppTestcase)
    {
        m_project.ensureDescriptorLoaded();

        m_uploadAppTestcase = uploadAppTestcase;
        m_project.generateToDisk();

        fireCertificaitonChanged();
    }

    /**
     * Requires a loaded descriptor, because getDescriptor throws otherwise.
     */
    void syncWithParser()
    {
        m_isCertificationProgram = m_project.getDescriptor().getProjectParser().isCertificationProgram();
        m_uploadAppTestcase = m_project.getDescriptor().getProjectParser().getUploadAppTestcase();
    }

    void fireCertificaitonChanged()
    {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>()
            {
                @Override
                public void fire(ProjectListener listener)
                {
                    listener.certificationChanged();
                }
            });
    }
}
