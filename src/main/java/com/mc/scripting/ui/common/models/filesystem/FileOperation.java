/*
 * Collects file updates as Runnables and runs them together when committed, at most once. commit
 * flips an atomic flag, then runs the updates synchronously on the calling thread in the order
 * they were added. A second commit, or any addFileUpdate after commit, throws
 * IllegalStateException. Other threads can block in waitUntilCommitted until the run finishes.
 */
package com.mc.scripting.ui.common.models.filesystem;

import com.mc.common.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An atomic file operation. needs to be commited.
 * 
 */
public abstract class FileOperation implements Runnable
{

    protected final String m_name;
    protected final FileSystem m_fileSystem;
    /**
     * Count of one, released in run's finally block, so waiters wake whether the updates succeed
     * or fail.
     */
    protected final CountDownLatch m_latch;
    protected final List<Runnable> m_dataUpdates;
    private AtomicBoolean m_isComitted = new AtomicBoolean(false);

    protected FileOperation(String name, FileSystem fileSystem)
    {
        if (fileSystem == null)
        {
            throw new IllegalArgumentException("No file system specified");
        }
        m_dataUpdates = new ArrayList<Runnable>(5);
        m_name = name;
        m_fileSystem = fileSystem;
        m_latch = new CountDownLatch(1);
    }

    /**
     * adds a runnable to be executed later {@link #commit()}. Runnables are aggregated with
     * previous operations.
     * 
     * @param fileUpdate
     */
    public void addFileUpdate(Runnable fileUpdate)
    {
        if (m_isComitted.get() == true)
        {
            throw new IllegalStateException("File operation has already been committed");
        }

        // Null updates are silently dropped.
        if (fileUpdate != null)
        {
            m_dataUpdates.add(fileUpdate);
        }
    }

    public boolean isComitted()
    {
        return m_isComitted.get();
    }

    public void commit()
    {
        // compareAndSet lets only one caller win the commit even when calls are concurrent; the
        // others get IllegalStateException.
        if (m_isComitted.compareAndSet(false, true) == true)
        {
            run();
        } else
        {
            throw new IllegalStateException("This operation has already been comitted");
        }
    }

    /**
     * Blocks until operation is executed.
     * 
     * @throws InterruptedException
     */
    public void waitUntilCommitted() throws InterruptedException
    {
        m_latch.await();
    }

    @Override
    public String toString()
    {
        return "[File operation: name: " + m_name + ", comitted: " + m_isComitted + "]";
    }

    public void run()
    {
        try
        {
            // An exception from one update skips the remaining ones. It is logged rather than
            // rethrown, so commit returns normally.
            for (Runnable operation : m_dataUpdates)
            {
                operation.run();
            }
            Log.debug3("Data Manager", "File operation \"" + m_name + "\" executed");
        } catch (Throwable e)
        {
            Log.error("Unable to execute file operation \"" + m_name + "\"", e);
        } finally
        {
            m_latch.countDown();
        }
    }
}
