// Stand-in for the framework's data manager: creates data operations and runs committed ones in order.
package com.mc.ui.framework.controllers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DataManager {

    private final ExecutorService m_executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "data-operations");
            thread.setDaemon(true);
            return thread;
        }
    });

    public DataOperation createDataOperation(String name) {
        return new DataOperation(name, m_executor);
    }

    /** A data operation shown under the presentation name in undo menus. */
    public DataOperation createUndoableDataOperation(String presentationName, String name) {
        return new DataOperation(presentationName != null ? presentationName : name, m_executor);
    }

    /** Commits a data operation of the one update. */
    public DataOperation commitOperation(String name, Runnable update) {
        DataOperation operation = createDataOperation(name);
        operation.addDataUpdate(update);
        operation.commit();
        return operation;
    }

    /** Waits until every operation committed so far has been applied. */
    public void flush() {
        DataOperation marker = createDataOperation("flush");
        marker.commit();
        marker.waitUntilCommitted();
    }
}
