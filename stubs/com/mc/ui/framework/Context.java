// Stand-in for the framework's application context: main frame, trackers, data manager and listeners.
package com.mc.ui.framework;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.mc.ui.framework.components.ViewFocusListener;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.controllers.DataManager;
import com.mc.ui.framework.controllers.MessageListener;
import com.mc.ui.framework.controllers.SelectionListener;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * The framework context of the running application. The last context created is the default one.
 */
public class Context {

    private static volatile Context s_defaultContext;

    private final JFrame m_mainFrame;
    private final UIStateTracker m_uiStateTracker;
    private final BackgroundTaskManager m_backgroundTaskManager = new BackgroundTaskManager();
    private final DataManager m_dataManager = new DataManager();
    private final List<ControllerLoadStateListener> m_loadStateListeners = new CopyOnWriteArrayList<ControllerLoadStateListener>();
    private final List<SelectionListener> m_selectionListeners = new CopyOnWriteArrayList<SelectionListener>();
    private final List<ViewFocusListener> m_viewFocusListeners = new CopyOnWriteArrayList<ViewFocusListener>();
    private final List<MessageListener> m_messageListeners = new CopyOnWriteArrayList<MessageListener>();

    /** @param stateTracker where UI state is kept; a session-only tracker when null */
    public Context(JFrame mainFrame, UIStateTracker stateTracker) {
        m_mainFrame = mainFrame;
        m_uiStateTracker = stateTracker != null ? stateTracker : new UIStateTracker();
        s_defaultContext = this;
    }

    public static Context getDefaultContext() {
        return s_defaultContext;
    }

    public JFrame getMainFrame() {
        return m_mainFrame;
    }

    public UIStateTracker getUIStateTracker() {
        return m_uiStateTracker;
    }

    public BackgroundTaskManager getBackgroundTaskManager() {
        return m_backgroundTaskManager;
    }

    public DataManager getDataManager() {
        return m_dataManager;
    }

    /** Logs the failure and shows its message to the user (when there is a screen). */
    public void reportException(final String message, Throwable th) {
        System.err.println(message);
        if (th != null) {
            th.printStackTrace();
        }
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        final String details = th != null && th.getMessage() != null ? message + "\n" + th.getMessage() : message;
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(m_mainFrame, details, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public void addControllerLoadStateListener(ControllerLoadStateListener listener) {
        m_loadStateListeners.add(listener);
    }

    public void removeControllerLoadStateListener(ControllerLoadStateListener listener) {
        m_loadStateListeners.remove(listener);
    }

    public void fireControllerLoaded(Controller controller) {
        for (ControllerLoadStateListener listener : m_loadStateListeners) {
            listener.controllerLoaded(controller);
        }
    }

    public void fireControllerUnloaded(Controller controller) {
        for (ControllerLoadStateListener listener : m_loadStateListeners) {
            listener.controllerUnLoaded(controller);
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        m_selectionListeners.add(listener);
    }

    public void fireControllerSelected(Object parent, Controller controller) {
        for (SelectionListener listener : m_selectionListeners) {
            listener.controllerSelected(parent, controller);
        }
    }


    public void addViewFocusListener(ViewFocusListener listener) {
        m_viewFocusListeners.add(listener);
    }

    public void fireViewFocused(Component focusedView) {
        for (ViewFocusListener listener : m_viewFocusListeners) {
            listener.viewFocused(focusedView);
        }
    }

    public void addMessageListener(MessageListener listener) {
        m_messageListeners.add(listener);
    }

}
