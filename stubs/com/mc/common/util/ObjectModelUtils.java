// Stand-in for the maker's common library: helpers on the data server's object model.
package com.mc.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.DataTransaction;

public class ObjectModelUtils {

    /** Marks the copied objects new, so the next commit stores them in their collection. */
    public static void realizeCopiedObjects(DataCollection parent, Vector<?> copiedObjects) {
        // The copies refer to each other, not to the objects they were copied from.
        Map<DataObject, DataObject> copies = new HashMap<DataObject, DataObject>();
        for (Object copied : copiedObjects) {
            if (copied instanceof DataObject) {
                copies.put(((DataObject) copied).getPrimaryObject(), (DataObject) copied);
            }
        }
        for (Object copied : copiedObjects) {
            if (copied instanceof DataObject) {
                ((DataObject) copied).redirectReferences(copies);
                ((DataObject) copied).setNewObject();
            }
        }
    }

    /**
     * Runs the task once every transaction is committed; the in-memory store commits at once, so
     * this waits on a background thread only while a transaction is not yet committed.
     */
    public static void runWhenCommittedOnServer(final DataTransaction[] transactions, final Runnable task) {
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                for (DataTransaction transaction : transactions) {
                    while (transaction != null && !transaction.isCommitted()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                task.run();
            }
        }, "runWhenCommittedOnServer");
        waiter.setDaemon(true);
        waiter.start();
    }
}
