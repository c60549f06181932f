// Stand-in for the framework's background action: a Swing action whose work runs on the context's task manager.
package com.mc.ui.framework.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * actionPerformed runs execute off the UI thread and tells the execution listeners; a failure is
 * also reported to the context.
 */
public abstract class BackgroundActionBase extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** The action's name. */
    protected final String m_name;
    private final Context m_actionContext;
    private final List<ActionExecutionListener> m_executionListeners = new CopyOnWriteArrayList<ActionExecutionListener>();

    public BackgroundActionBase(String name, Context context) {
        super(name);
        m_name = name;
        m_actionContext = context;
    }

    public BackgroundActionBase(String name, Icon icon, Context context) {
        super(name, icon);
        m_name = name;
        m_actionContext = context;
    }

    /** The work of the action; runs off the UI thread. */
    protected abstract void execute(ActionEvent event) throws Exception;

    public void addActionExecutionListener(ActionExecutionListener listener) {
        m_executionListeners.add(listener);
    }

    /** The name shown for the action in undo menus. */
    public String getUndoPresentationName() {
        Object name = getValue(Action.NAME);
        return name == null ? getClass().getSimpleName() : name.toString();
    }

    /** Runs the action's work now, on the calling thread. */
    public void run() throws Exception {
        execute(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getUndoPresentationName()));
    }

    /** Whether the main frame shows the busy cursor while the action runs; only with a context. */
    protected boolean isShowBusy() {
        return m_actionContext != null && m_actionContext.getMainFrame() != null;
    }

    /** Runs the action as if it had been chosen. */
    public void runInBackground() {
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getUndoPresentationName()));
    }

    private void setBusyCursor(final boolean busy) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_actionContext.getMainFrame().setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
            }
        });
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final boolean showBusy = isShowBusy();
                if (showBusy) {
                    setBusyCursor(true);
                }
                for (ActionExecutionListener listener : m_executionListeners) {
                    listener.executionStarted();
                }
                try {
                    execute(event);
                } catch (Throwable th) {
                    for (ActionExecutionListener listener : m_executionListeners) {
                        listener.executionFailed(th);
                    }
                    if (m_actionContext != null) {
                        m_actionContext.reportException("Unable to " + getUndoPresentationName(), th);
                    }
                    return;
                } finally {
                    if (showBusy) {
                        setBusyCursor(false);
                    }
                }
                for (ActionExecutionListener listener : m_executionListeners) {
                    listener.executionCompleted();
                }
            }
        };
        if (m_actionContext != null) {
            m_actionContext.getBackgroundTaskManager().executeTask(getUndoPresentationName(), task);
        } else {
            Thread thread = new Thread(task, getUndoPresentationName());
            thread.setDaemon(true);
            thread.start();
        }
    }
}
