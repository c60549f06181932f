package com.mc.scripting.ui.common.models.project;

import com.mc.api.versioncontrol.callback.ProjectLoadListener;
import com.mc.common.util.concurrency.ProgressListener;

/**
 * Forwards version-control project load callbacks to an optional progress listener, doing nothing
 * when none was supplied.
 */
public class ProjectLoadListenerImpl implements ProjectLoadListener
{

    /**
     * May be null; each method checks it before forwarding.
     */
    private final ProgressListener m_progressListener;

    public ProjectLoadListenerImpl(ProgressListener progressListener)
    {
        m_progressListener = progressListener;
    }

    public void notifyCanceled()
    {
        if (m_progressListener != null) m_progressListener.notifyCanceled();
    }

    public void notifyCompleted()
    {
        if (m_progressListener != null) m_progressListener.notifyCompleted();
    }

    public void notifyError(String errorMsg)
    {
        if (m_progressListener != null) m_progressListener.notifyError(errorMsg);
    }

    public void notifyErrorLoadingDependentProject(int projectID, String errorMsg)
    {
        // Dependent-project errors are folded into the plain error callback; for example ID 12
        // with message "timeout" becomes "Error loading dependent project [ID=12]: timeout".
        if (m_progressListener != null) m_progressListener.notifyError("Error loading dependent project [ID=" + projectID + "]: " + errorMsg);
    }

    public void notifyProgress(int percent)
    {
        if (m_progressListener != null) m_progressListener.notifyProgress(percent);
    }

}
