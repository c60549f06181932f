// Stand-in for the framework's data operation: a named unit of data updates run together.
package com.mc.ui.framework.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Collects data updates; run() applies them on the calling thread, commit() on the data manager's
 * thread, in the order they were added.
 */
public class DataOperation implements Runnable {

    /** The executor whose data thread the current thread is, if it is one. */
    private static final ThreadLocal<ExecutorService> s_dataThreadOf = new ThreadLocal<ExecutorService>();

    private final ExecutorService m_executor;
    private final List<Runnable> m_updates = new ArrayList<Runnable>();
    private final CountDownLatch m_committed = new CountDownLatch(1);
    private boolean m_openTransaction = true;
    private volatile RuntimeException m_failure;

    DataOperation(String name, ExecutorService executor) {
        m_executor = executor;
    }

    public synchronized void addDataUpdate(Runnable update) {
        m_updates.add(update);
    }

    /**
     * Whether the updates form one transaction (the default): the first failing update stops the
     * rest. Otherwise each update runs on its own and the first failure is reported at the end.
     */
    public void setOpenTransaction(boolean openTransaction) {
        m_openTransaction = openTransaction;
    }

    /** Applies the updates now, on this thread. */
    @Override
    public void run() {
        List<Runnable> updates;
        boolean oneTransaction;
        synchronized (this) {
            updates = new ArrayList<Runnable>(m_updates);
            m_updates.clear();
            oneTransaction = m_openTransaction;
        }
        try {
            for (Runnable update : updates) {
                try {
                    update.run();
                } catch (RuntimeException e) {
                    if (m_failure == null) {
                        m_failure = e;
                    }
                    if (oneTransaction) {
                        break;
                    }
                }
            }
        } finally {
            m_committed.countDown();
        }
        if (m_failure != null) {
            throw m_failure;
        }
    }

    /**
     * Applies the updates on the data thread (at once when committed on that thread itself);
     * waitUntilCommitted waits for them.
     */
    public void commit() {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                s_dataThreadOf.set(m_executor);
                try {
                    DataOperation.this.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        if (s_dataThreadOf.get() == m_executor) {
            apply.run();
        } else {
            m_executor.execute(apply);
        }
    }

    /** Waits until the updates were applied; rethrows an update's failure. */
    public void waitUntilCommitted() {
        try {
            m_committed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (m_failure != null) {
            throw m_failure;
        }
    }
}
