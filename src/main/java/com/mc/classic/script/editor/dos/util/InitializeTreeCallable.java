/*
 * call walks the wrapper hierarchy depth-first through load. Each wrapper's children are read off
 * the event thread, and each tree change goes through runInUIThread, which waits until it is done.
 * After the walk, call refreshes the parent's node in a DefaultTreeModel, expands it and fills the
 * optional progress bar. It then runs the optional callback on the thread that ran call.
 */
package com.mc.classic.script.editor.dos.util;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.components.trees.TreeBase;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Loads the resource tree below a wrapper, one level at a time: each level's children are read
 * from the data on the calling (background) thread and put in the tree on the event thread, so
 * every child is on the tree before its own children are read. Without addExistingNodes the
 * nodes already below the wrapper are dropped first. An interrupt stops the load between levels.
 */
public class InitializeTreeCallable implements Callable<Void> {

    /**
     * Only exposed through getDataAccess; load reads children from the wrappers, not from this.
     */
    private final DataAccess m_dataAccess;
    private final TreeBase m_tree;
    private final ObjectWrapper m_parentWrapper;
    private final boolean m_addExistingNodes;
    private final Runnable m_callback;
    private final JProgressBar m_progressBar;

    public InitializeTreeCallable(DataAccess dataAccess, TreeBase tree, ObjectWrapper parentWrapper,
            boolean addExistingNodes, Runnable callback, JProgressBar progressBar) {
        m_dataAccess = dataAccess;
        m_tree = tree;
        m_parentWrapper = parentWrapper;
        m_addExistingNodes = addExistingNodes;
        m_callback = callback;
        m_progressBar = progressBar;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    @Override
    public Void call() throws InterruptedException {
        if (m_parentWrapper == null) {
            // A null parent ends the load at once; the progress bar and callback are left
            // untouched.
            return null;
        }
        if (!m_addExistingNodes) {
            // Removal finishes before load starts, so load's contains check finds no shown
            // children and adds every child afresh.
            runInUIThread(new Runnable() {
                public void run() {
                    for (ObjectWrapper child : m_parentWrapper.getChildren()) {
                        child.removeFromTree();
                    }
                }
            });
        }
        // An InterruptedException from load leaves call here, so the refresh, the progress bar and
        // the callback are skipped and the tree stays partly loaded.
        load(m_parentWrapper);
        runInUIThread(new Runnable() {
            public void run() {
                // Only a DefaultTreeModel is told the structure changed; other models get no
                // notification here.
                if (m_tree.getModel() instanceof DefaultTreeModel) {
                    ((DefaultTreeModel) m_tree.getModel()).nodeStructureChanged(m_parentWrapper.getTreeNode());
                }
                m_parentWrapper.expandInTree();
                if (m_progressBar != null) {
                    m_progressBar.setIndeterminate(false);
                    // Setting the value to the maximum shows the load as finished.
                    m_progressBar.setValue(m_progressBar.getMaximum());
                }
            }
        });
        if (m_callback != null) {
            // Runs on the calling thread, after the final UI step has completed.
            m_callback.run();
        }
        return null;
    }

    private void load(final ObjectWrapper wrapper) throws InterruptedException {
        // Checked once per wrapper visited; Thread.interrupted also clears the flag before the
        // exception is thrown.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final List<ObjectWrapper> children = new ArrayList<ObjectWrapper>();
        // Read on the background thread; entries that are not wrappers are skipped and never
        // loaded.
        for (Object child : wrapper.getChildrenVec()) {
            if (child instanceof ObjectWrapper) {
                children.add((ObjectWrapper) child);
            }
        }
        runInUIThread(new Runnable() {
            public void run() {
                List<ObjectWrapper> shown = wrapper.getChildren();
                for (ObjectWrapper child : children) {
                    // Skips children already shown, which with addExistingNodes keeps kept nodes
                    // from being added twice.
                    if (!shown.contains(child)) {
                        wrapper.addChildToTree(child);
                    }
                }
            }
        });
        // Recursion starts only after the add has run, so each child's node exists before its own
        // children are attached.
        for (ObjectWrapper child : children) {
            load(child);
        }
    }

    private static void runInUIThread(Runnable runnable) throws InterruptedException {
        // invokeAndWait throws when called on the event thread, so the runnable runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            Log.error(e.getCause());
        }
    }
}
