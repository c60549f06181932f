// Stand-in for the maker's common library: runs jobs one at a time on a background thread, keeping only the latest job that waits.
package com.mc.common.util.concurrency;

import java.util.concurrent.FutureTask;

/**
 * A job given while another runs waits; a newer job replaces a waiting one, which is cancelled.
 */
public class PendingExecutor {

    private FutureTask<?> m_pending;
    private FutureTask<?> m_running;
    private Thread m_worker;

    public synchronized void execute(FutureTask<?> task) {
        if (m_pending != null) {
            m_pending.cancel(false);
        }
        m_pending = task;
        if (m_worker == null) {
            m_worker = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, "PendingExecutor");
            m_worker.setDaemon(true);
            m_worker.start();
        }
    }

    private void work() {
        while (true) {
            FutureTask<?> task;
            synchronized (this) {
                task = m_pending;
                m_pending = null;
                m_running = task;
                if (task == null) {
                    m_worker = null;
                    return;
                }
            }
            task.run();
            synchronized (this) {
                m_running = null;
            }
        }
    }

    /** True while a job runs or waits. */
    public synchronized boolean isRunning() {
        return m_running != null || m_pending != null;
    }

    /** Cancels the running job, and the waiting one too when cancelPending is true. */
    public synchronized void terminate(boolean cancelPending) {
        if (cancelPending && m_pending != null) {
            m_pending.cancel(false);
            m_pending = null;
        }
        if (m_running != null) {
            m_running.cancel(true);
        }
    }
}
