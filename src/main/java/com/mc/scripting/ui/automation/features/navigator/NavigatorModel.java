/*
 * Runs the navigator for one project, holding the device model, the chosen state types and the
 * navigator panel. It turns start and stop into background work on a NavigatorTaskRunner, and
 * posts the matching panel changes to the UI thread through UIThreadUtils. While navigating, an
 * inner StateListener keeps a set of detected states and asks the task runner to refresh the state
 * panels after every change. Action runs go one at a time behind an atomic flag: a run request
 * disables the panel, and runActionCompleted clears the flag and enables it again. initalizeModel
 * must be called before start or stop, because both throw when the panel or device model is
 * missing.
 */
package com.mc.scripting.ui.automation.features.navigator;

import com.mc.api.action.Action;
import com.mc.api.device.Device;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.state.State;
import com.mc.api.state.StateListener;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.features.navigator.panels.ActionModelPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorActionPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorStatePanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorStatesContainer;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ViewScriptResult;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.ui_messages.impl.ScriptResultMessage;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Navigator Model
 * 
 * 
 */
public class NavigatorModel {

    /**
     * Kinds of states to navigate; the chosen set is passed to the task runner when the state
     * listener is attached.
     */
    public static enum StateType {
        DEFINED_STATES, WEB_STATES, ONDEVICE_STATES;
    }

    private final ProjectModel m_project;

    private final ScriptingContext m_context;

    private final NavigatorTaskRunner m_taskRunner;

    /**
     * Our state listener
     * 
     */
    private final NavigatorStateListener m_listener = new NavigatorStateListener();

    /**
     * Our panel
     * 
     */
    private NavigatorPanel m_navigatorPanel;

    /**
     * Our target device model
     * 
     */
    private DeviceModel m_DeviceModel;

    /**
     * Set of state types for navigation
     * 
     */
    private final Collection<StateType> m_stateTypes = new HashSet<>();

    /**
     * Set of detected states
     * 
     */
    private final Collection<State> m_detectedStates = new HashSet<>();

    /**
     * Flag indicating whether the navigator is navigating
     * 
     */
    private final AtomicBoolean m_isNavigating = new AtomicBoolean(false);

    /**
     * Flag indicating whether we are running an action
     * 
     */
    private final AtomicBoolean m_isRunning = new AtomicBoolean(false);

    /**
     * Last sender
     * 
     */
    private final AtomicReference<NavigatorActionPanel> m_lastSender = new AtomicReference<>();

    /**
     * Constructor
     * 
     * @param project
     * @param context
     */
    public NavigatorModel(final ProjectModel project, final ScriptingContext context) throws IOException {

        if (project == null) {

            throw new IllegalArgumentException("No project specified");
        }

        if (context == null) {

            throw new IllegalArgumentException("No context specified");
        }

        m_project = project;

        m_context = context;

        // The runner is handed this model so it can report back through the package-private
        // callbacks below.
        m_taskRunner = new NavigatorTaskRunner(m_project, this, m_context);
    }

    /**
     * Initializes this model
     * 
     * @param gateway
     * @param stateTypes
     * @param navigatorPanel
     */
    public void initalizeModel(final DeviceModel gateway, final Collection<StateType> stateTypes, final NavigatorPanel navigatorPanel) {

        if (gateway == null) {

            throw new IllegalArgumentException("No device model specified");
        }

        if (stateTypes == null) {

            throw new IllegalArgumentException("No state types specified");
        }

        if (navigatorPanel == null) {

            throw new IllegalArgumentException("No navigator panel specified");
        }

        m_DeviceModel = gateway;
        m_navigatorPanel = navigatorPanel;
        // The new collection replaces any earlier set instead of being merged with it, and
        // duplicate entries collapse in the HashSet.
        m_stateTypes.clear();
        m_stateTypes.addAll(stateTypes);
    }

    /**
     * Returns the name of the navigator
     * 
     * @return
     */
    public String getName() {

        return Messages.MSG_COMPONENT_NAVIGATOR + " " + m_project.getName();
    }

    /**
     * Returns the MainFrame
     * 
     * @return
     */
    public MainFrame getMainFrame() {

        return m_context.getMainFrame();
    }

    /**
     * Starts the navigator model
     * 
     */
    public void start() {

        // compareAndSet lets only the call that flips the flag from false to true do the work, so
        // calling start while already navigating does nothing.
        if (m_isNavigating.compareAndSet(false, true)) {

            if (!isInitialized()) {

                throw new IllegalStateException("Navigator model is not initialized");
            }

            // Only the panel changes go to the UI thread; the steps after this block run on the
            // caller's thread and do not wait for it.
            UIThreadUtils.runInUIThread(new Runnable() {

                @Override
                public void run() {

                    // The panel is shown as running while the states container is marked busy
                    // until states arrive.
                    m_navigatorPanel.setNavigatorRunning(true);

                    final NavigatorStatesContainer statesContainer = m_navigatorPanel.getStatesContainer();

                    statesContainer.setBusy(true);
                }
            });

            // Emptied before the listener is attached, so states from an earlier session cannot
            // reappear in the refreshed panels.
            m_detectedStates.clear();

            // The project rebuild is requested before the listener is attached with the current
            // device model and state types.
            m_taskRunner.runRebuildProject();

            m_taskRunner.runAttachListener(m_listener, m_DeviceModel, m_stateTypes, null);
        }
    }

    /**
     * Stops the navigator model
     * 
     */
    public void stop() {

        // Mirrors start: only the call that flips the flag from true to false clears the panels
        // and detaches, so a second stop is ignored.
        if (m_isNavigating.compareAndSet(true, false)) {

            if (!isInitialized()) {

                throw new IllegalStateException("Navigator model is not initialized");
            }

            UIThreadUtils.runInUIThread(new Runnable() {

                @Override
                public void run() {

                    m_navigatorPanel.setNavigatorRunning(false);

                    final NavigatorStatesContainer statesContainer = m_navigatorPanel.getStatesContainer();

                    statesContainer.removeAllPanels();

                    statesContainer.setBusy(false);
                }
            });

            m_detectedStates.clear();

            // After detaching, the listener's callbacks no longer feed m_detectedStates.
            m_taskRunner.runDetachListener(m_listener);
        }
    }

    /**
     * @return flag indicating whether we are navigating
     */
    public boolean isNavigating() {

        return m_isNavigating.get();
    }

    /**
     * Accessor method
     * 
     * @return the project
     */
    public ProjectModel getProjectModel() {

        return m_project;
    }

    /**
     * Accessor method
     * 
     * @return the context
     */
    public ScriptingContext getScriptingContext() {

        return m_context;
    }

    /**
     * Accessor method
     * 
     * @return the taskRunner
     */
    public NavigatorTaskRunner getTaskRunner() {

        return m_taskRunner;
    }

    /**
     * Accessor method
     * 
     * @return the device model
     */
    public DeviceModel getDeviceModel() {

        return m_DeviceModel;
    }

    /**
     * Changes the detected types
     * 
     * @param stateTypes
     */
    public void setNewTypes(final Collection<StateType> stateTypes) {

        if (stateTypes == null) {

            throw new IllegalArgumentException("No state types specified");
        }

        // Reads the flag before stopping so a running navigator can be restarted with the new
        // types. For example, if navigating with WEB_STATES and this is called with
        // DEFINED_STATES, the listener is detached, the types are replaced, and start attaches it
        // again. If not navigating, only the types change and they take effect on the next start.
        final boolean wereNavigating = m_isNavigating.get();

        if (wereNavigating) {

            stop();
        }

        m_stateTypes.clear();
        m_stateTypes.addAll(stateTypes);

        if (wereNavigating) {

            start();
        }
    }

    /**
     * Runs a script from a sender
     *
     * @param sender
     * @param action
     */
    public void runActionRequested(final NavigatorActionPanel sender, final ActionContainer action) {

        // A request made while another action is still running is silently dropped; the flag is
        // cleared only in runActionCompleted.
        if (m_isRunning.compareAndSet(false, true)) {

            // The previous sender's display is reset before the new sender is recorded, so at most
            // one panel shows the state of a past run.
            resestLastSender();

            m_lastSender.set(sender);

            sender.setIsRunning(true);

            // The whole navigator panel stays disabled until runActionCompleted enables it again.
            m_navigatorPanel.setEnabled(false);

            m_taskRunner.runScript(action, sender);
        }
    }

    /**
     * Runs an action from a sender
     * 
     * @param sender
     * @param action
     */
    public void runActionRequested(final NavigatorActionPanel sender, final Action action) {

        // Same single-run guard and panel handling as the ActionContainer overload; only the kind
        // of item handed to the task runner differs.
        if (m_isRunning.compareAndSet(false, true)) {

            resestLastSender();

            m_lastSender.set(sender);

            sender.setIsRunning(true);

            m_navigatorPanel.setEnabled(false);

            m_taskRunner.runScript(action, sender);
        }
    }

    /**
     * Displays the result
     * 
     * @param result
     * @param uncaughtException
     */
    public void displayResult(final ScriptResult result, final Throwable uncaughtException) {

        // Nothing is shown when both are null; when only the exception is set, the view is built
        // with a null result.
        if (result != null || uncaughtException != null) {

            final ViewScriptResult viewResult = new ViewScriptResult(result, m_project, m_context);

            // The view action is triggered directly with a synthetic event whose source is this
            // model.
            viewResult.actionPerformed(new ActionEvent(this, 1, "show"));
        }
    }

    /**
     * Called by the task runner when a script completes
     * 
     * @param sender
     * @param result
     * @param uncaughtException
     */
    void runActionCompleted(final NavigatorActionPanel sender, final ScriptResult result, final Throwable uncaughtException) {

        // Cleared first, so another run can be accepted as soon as this method starts updating the
        // panels.
        m_isRunning.set(false);

        // An exception takes precedence over the result. A result message is added only for
        // ActionModelPanel senders, since it needs their action container; other senders just
        // receive the result.
        if (uncaughtException != null) {

            sender.setResult(uncaughtException);

            m_navigatorPanel.addMessage(new ExceptionMessage(uncaughtException, m_context));

        } else {

            sender.setResult(result);

            if (sender instanceof ActionModelPanel) {

                m_navigatorPanel.addMessage(new ScriptResultMessage(((ActionModelPanel) sender).getActionContainer(), result, m_context));
            }
        }

        // Whichever branch ran, the sender and the navigator panel end up enabled and no longer
        // shown as running.
        sender.setIsRunning(false);

        sender.setEnabled(true);

        m_navigatorPanel.setEnabled(true);
    }

    /**
     * Sets the status bar message
     * 
     * @param status
     */
    void setStatus(final String status) {

        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {

                // Each status is shown after a fixed prefix message and a colon, set on the UI
                // thread.
                m_context.getMainFrame().getStatusBar().setStatusMessage(Messages.MSG_COMPONENT_STATUS_11 + ": " + status);
            }
        });
    }

    /**
     * Clears the displayed status
     * 
     */
    void clearStatus() {

        // Clearing goes through setStatus, so the ready message also carries the prefix.
        setStatus(Messages.MSG_COMPONENT_READY);
    }

    /**
     * Sets the panels to display
     * 
     * @param panels
     */
    void setStatePanel(final Collection<NavigatorStatePanel> panels) {

        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {

                final NavigatorStatesContainer stateContainer = m_navigatorPanel.getStatesContainer();

                // The container's panels are replaced on the UI thread by the collection the
                // caller built.
                stateContainer.setPanels(panels);
            }
        });
    }

    /**
     * Called to indicate the executor script started
     * 
     */
    void executorScriptStarted() {

        // Requests a refresh from a synchronized copy of the states detected so far, through the
        // same path the listener uses.
        m_taskRunner.runRefreshStates(CollectionUtils.copySyncronous(m_detectedStates));
    }

    /**
     * Called when the executer script fails to start
     * 
     * @param e
     */
    void executerScriptStartFailed(final Exception e) {

        m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_START_NAVIGATOR, e);

        m_navigatorPanel.addMessage(new ExceptionMessage(e, m_context));

        // stop resets the panel and detaches the listener; it does nothing if navigation had
        // already been stopped.
        stop();
    }

    /**
     * @return true if initialized
     */
    private boolean isInitialized() {

        // The state types are not checked, so an empty set still counts as initialized.
        return m_navigatorPanel != null && m_DeviceModel != null;
    }

    /**
     * Resets state of last sender
     * 
     */
    private void resestLastSender() {

        // getAndSet takes the sender and clears the reference in one step, so each sender is reset
        // at most once.
        final NavigatorActionPanel lastSender = m_lastSender.getAndSet(null);

        if (lastSender != null) {

            lastSender.resetState();
        }
    }

    /**
     * State listener implementation for the navigator
     * 
     */
    private class NavigatorStateListener implements StateListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void stateActive(final Device gateway, final State changedState, final Collection<State> activeStates) throws Exception {

            // The HashSet keeps a state reported active twice only once; every callback then asks
            // for a refresh from a synchronized copy.
            m_detectedStates.add(changedState);

            Log.debug3("Navigator", "State active: " + changedState);

            m_taskRunner.runRefreshStates(CollectionUtils.copySyncronous(m_detectedStates));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void stateInactive(final Device gateway, final State changedState, final Collection<State> activeStates) throws Exception {

            // Removing a state that was never recorded leaves the set unchanged, but a refresh is
            // still requested.
            m_detectedStates.remove(changedState);

            Log.debug3("Navigator", "State disabled: " + changedState);

            m_taskRunner.runRefreshStates(CollectionUtils.copySyncronous(m_detectedStates));
        }
    }
}
