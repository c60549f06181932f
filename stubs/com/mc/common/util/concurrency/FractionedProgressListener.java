// Stand-in for the maker's common library: a progress listener for a job made of equal parts, each reporting 0 to 100.
package com.mc.common.util.concurrency;

/**
 * Each part reports its own percent and then notifyCompleted; the parent hears the progress of
 * the whole job, and its notifyCompleted once the last part completes.
 */
public class FractionedProgressListener implements ProgressListener {

    private final ProgressListener m_parent;
    private final int m_fractions;
    private int m_completed;

    public FractionedProgressListener(ProgressListener parent, int fractions) {
        m_parent = parent;
        m_fractions = Math.max(1, fractions);
    }

    @Override
    public synchronized void notifyProgress(int percent) {
        if (m_parent != null && m_completed < m_fractions) {
            int part = Math.max(0, Math.min(100, percent));
            m_parent.notifyProgress((m_completed * 100 + part) / m_fractions);
        }
    }

    @Override
    public synchronized void notifyCompleted() {
        if (m_completed >= m_fractions) {
            return;
        }
        m_completed++;
        if (m_parent != null) {
            m_parent.notifyProgress(m_completed * 100 / m_fractions);
            if (m_completed == m_fractions) {
                m_parent.notifyCompleted();
            }
        }
    }

    @Override
    public void notifyError(String message) {
        if (m_parent != null) {
            m_parent.notifyError(message);
        }
    }

    @Override
    public void notifyCanceled() {
        if (m_parent != null) {
            m_parent.notifyCanceled();
        }
    }
}
