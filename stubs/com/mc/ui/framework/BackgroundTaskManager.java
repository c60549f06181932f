// Stand-in for the framework's background task runner: runs named tasks on a thread pool.
package com.mc.ui.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * executeTask runs tasks in parallel; executeQueuedTask runs them one after another in the order
 * given. A task's failure goes to the uncaught exception listener.
 */
public class BackgroundTaskManager {

    private final AtomicInteger m_threadCount = new AtomicInteger();
    private final ExecutorService m_pool = Executors.newCachedThreadPool(createThreadFactory("task"));
    private final ExecutorService m_queue = Executors.newSingleThreadExecutor(createThreadFactory("queued-task"));
    private volatile Thread.UncaughtExceptionHandler m_uncaughtExceptionListener;

    public void setUncaughtExceptionListener(Thread.UncaughtExceptionHandler listener) {
        m_uncaughtExceptionListener = listener;
    }

    public void executeTask(Runnable task) {
        executeTask(task.getClass().getName(), task);
    }

    public void executeTask(String name, Runnable task) {
        m_pool.execute(wrap(name, task));
    }

    /** Runs the task queued behind the other queued tasks when asked, else in parallel. */
    public void executeTask(String name, boolean queued, Runnable task) {
        if (queued) {
            executeQueuedTask(name, task);
        } else {
            executeTask(name, task);
        }
    }

    public void executeQueuedTask(String name, Runnable task) {
        m_queue.execute(wrap(name, task));
    }

    private Runnable wrap(final String name, final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(oldName + " [" + name + "]");
                try {
                    task.run();
                } catch (Throwable th) {
                    Thread.UncaughtExceptionHandler listener = m_uncaughtExceptionListener;
                    if (listener != null) {
                        listener.uncaughtException(thread, th);
                    } else {
                        th.printStackTrace();
                    }
                } finally {
                    thread.setName(oldName);
                }
            }
        };
    }

    private ThreadFactory createThreadFactory(final String prefix) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + "-" + m_threadCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
