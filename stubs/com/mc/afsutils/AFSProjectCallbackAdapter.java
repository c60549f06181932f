// Stand-in for the maker's project file server utilities: hears a project load and reports its progress within a range.
package com.mc.afsutils;

import com.mc.afsclient.AFSProject;
import com.mc.common.util.concurrency.ProgressListener;

public class AFSProjectCallbackAdapter {

    private final ProgressListener m_progressListener;
    private final int              m_from;
    private final int              m_to;

    public AFSProjectCallbackAdapter(ProgressListener progressListener, int from, int to) {
        m_progressListener = progressListener;
        m_from = from;
        m_to = to;
    }

    /** Maps the load's percentage onto this adapter's range of the progress listener. */
    public void afsEventProjectLoadProgress(AFSProject rootProject, int percent) {
        if (m_progressListener != null) {
            m_progressListener.notifyProgress(m_from + (m_to - m_from) * percent / 100);
        }
    }

    /** Asked before a loaded project is read again; answering false keeps it as it is. */
    public boolean afsEventProjectOutOfSync(AFSProject rootProject) {
        return false;
    }
}
