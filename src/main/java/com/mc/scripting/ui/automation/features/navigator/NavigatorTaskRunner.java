/*
 * Runs navigator work on one dedicated worker thread, so builds, attaching and detaching the
 * executor script, waits, state refreshes and script runs execute one at a time in the order they
 * are submitted. Attaching starts an executor script on a device, registers the listener, starts
 * state and action tracking, and only then sets the attached flag. Detaching clears that flag and
 * stops the script. The flag, the master script and the on-device manager are shared by the tasks,
 * and status, panels and results go back through the navigator model.
 */
package com.mc.scripting.ui.automation.features.navigator;

import com.mc.api.action.Action;
import com.mc.api.script.Script;
import com.mc.api.script.StopInformer;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.state.State;
import com.mc.api.state.StateListener;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.features.navigator.NavigatorModel.StateType;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorActionPanel;
import com.mc.scripting.ui.automation.features.navigator.panels.NavigatorStatePanel;
import com.mc.scripting.ui.automation.features.ondevice.impl.android.AndroidOnDeviceManager;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.executor.ExecutorScript;
import com.mc.scripting.ui.common.features.script.runner.executor.ScriptTask;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.ExecuteApiScriptTask;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.ExecuteScriptTask;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.RetrieveActions;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.TrackActionsTask;
import com.mc.scripting.ui.common.features.script.runner.executor.tasks.TrackStatesTask;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class NavigatorTaskRunner {
    private final ProjectModel m_project;
    private final NavigatorModel m_model;
    private final ScriptingContext m_context;

    /**
     * A single thread runs tasks in FIFO order, so a task never overlaps another and sees the
     * fields exactly as earlier tasks left them.
     */
    private final ExecutorService m_executor;
    private final NavigatorPanelCreator m_panelCreator;

    // allow updates only if executor script is started
    private final AtomicBoolean m_executorAttached = new AtomicBoolean(false);

    // set if navigator attached
    private ExecutorScript m_masterScript;
    /**
     * Created only when an attach requests on-device states, and stopped by DetachListener.
     */
    private AndroidOnDeviceManager m_onDeviceManager;

    NavigatorTaskRunner(ProjectModel project, NavigatorModel model,
            ScriptingContext context) throws IOException{
        m_project = project;
        m_model = model;
        m_context = context;
        // Names the worker thread so that it can be told apart in thread dumps and logs.
        m_executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, "navigator_task_runner");
            }
        });
        m_panelCreator = new NavigatorPanelCreator(m_model, m_project);
    }

    /**
     * The build happens only if the project is dirty when the task runs, not when it is queued.
     */
    void runRebuildProject() {
        m_executor.submit(new RebuildProject());
    }

    /**
     * The requested state types decide which tracking is started, and si is handed only to the
     * defined-states tracking task.
     */
    void runAttachListener(StateListener listener, DeviceModel device,
            Collection<StateType> stateTypes, StopInformer si) {
        m_executor.submit(new AttachListener(listener, device, stateTypes, si));
    }

    void runDetachListener(StateListener listener) {
        m_executor.submit(new DetachListener(listener));
    }

    /**
     * Blocks the worker thread, so every task queued afterwards is delayed; with a timeout of 500,
     * the next task starts at least 500 ms later.
     */
    void runWait(long timeout) {
        m_executor.submit(new Wait(timeout));
    }

    /**
     * The collection is read later on the worker thread, so changes made to it before the task
     * runs are seen by the refresh.
     */
    void runRefreshStates(Collection<State> newStates) {
        m_executor.submit(new RefreshStates(newStates));
    }

   public void runScript(ScriptContainer script, NavigatorActionPanel sender) {
        // Checked on the caller's thread before queuing; a detach already waiting in the queue can
        // still clear the flag before this task runs, so the task itself rechecks it.
        if (!m_executorAttached.get()) {
            throw new IllegalStateException("Executor script is not attached");
        }
        // The outcome reaches the model through fireScriptCompleted on the worker thread, not as a
        // return value here.
        m_executor.submit(new RunScript(script, sender));
    }

    /**
     * Same as the ScriptContainer variant, but runs an API Script object through
     * ExecuteApiScriptTask.
     */
    void runScript(Script script, NavigatorActionPanel sender) {
        if (!m_executorAttached.get()) {
            throw new IllegalStateException("Executor script is not attached");
        }
        m_executor.submit(new RunApiScript(script, sender));
    }

    protected void setStatus(String status) {
        m_model.setStatus(status);
    }

    protected void clearStatus() {
        m_model.clearStatus();
    }

    protected void fireScriptCompleted(NavigatorActionPanel sender,
            ScriptResult result, Throwable uncaughtException) {
        m_model.runActionCompleted(sender, result, uncaughtException);
    }

    /**
     * Hands the model the complete new set of state panels built by a refresh.
     */
    protected void fireStatesUpdated(Collection<NavigatorStatePanel> statePanles) {
        m_model.setStatePanel(statePanles);
    }

    private class RebuildProject implements Runnable {
        @Override
        public void run() {
            try {
                if (m_project.isDirty()) {
                    final BuildProject buildProjectAction = new BuildProject(m_project, m_context);
                    buildProjectAction.buildProject(m_context.getOutputReciever(), null);
                }
            } catch(Exception e) {
                m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_BUILD_THE_PROJECT, e);
                // A build failure is reported to the model as a failed executor-script start, so
                // the navigator's start flow sees it.
                m_model.executerScriptStartFailed(e);
            }
        }
    }

    private class AttachListener implements Runnable {
        private final StateListener m_listener;
        private final DeviceModel m_deviceModel;
        private final Collection<StateType> m_stateTypes;
        private final StopInformer m_si;

        private AttachListener(StateListener listener, DeviceModel DeviceModel,
                Collection<StateType> states, StopInformer si) {
            m_listener = listener;
            m_deviceModel = DeviceModel;
            m_stateTypes = states;
            m_si = si;
        }

        @Override
        public void run() {
            // If the model is not navigating, nothing is started and only the status is cleared.
            if (m_model.isNavigating()) {
                setStatus(Messages.MSG_COMPONENT_ATTACHING_LISTENER);
                try {
                    // The listener and the termination callback are registered before waiting for
                    // startup, and the callback stops the model whenever the executor script ends.
                    m_masterScript = ScriptRunManager.getInstance().runExecutorScript(m_deviceModel, m_project,
                            m_context);
                    m_masterScript.registerStateListener(m_listener);
                    m_masterScript.setScriptTerminatedCallback(new Runnable() {
                        @Override
                        public void run() {
                            m_model.stop();
                        }});
                    // The tracking tasks below are executed inside the master script, so they are
                    // queued only after it has started.
                    m_masterScript.waitUntilStarted();
                    if (m_stateTypes.contains(StateType.DEFINED_STATES)) {
                        final Collection<StateContainer> allStates = ModelRetrievalUtils.retrieveAllStates(m_project);
                        final ScriptTask<Boolean> trackStatesTask = new TrackStatesTask(allStates, m_si);
                        m_masterScript.executeTask(trackStatesTask);
                        // Waiting here means the attach does not finish until state tracking has
                        // completed.
                        trackStatesTask.waitForCompletion();
                    }
                    if (m_stateTypes.contains(NavigatorModel.StateType.WEB_STATES)) {
                    }
                    if (m_stateTypes.contains(StateType.ONDEVICE_STATES)) {
                        m_onDeviceManager = new AndroidOnDeviceManager(m_masterScript);
                        m_onDeviceManager.start();
                    }
                    // Action tracking runs whatever state types were requested.
                    final Collection<ActionContainer> allActions = ModelRetrievalUtils.retrieveAllActions(m_project);
                    final ScriptTask<Boolean> trackActionsTask = new TrackActionsTask(allActions);
                    m_masterScript.executeTask(trackActionsTask);
                    trackActionsTask.waitForCompletion();

                    // The flag is set only after every step above succeeded, so runScript callers
                    // are rejected until the attach has fully completed.
                    m_executorAttached.set(true);
                    m_model.executorScriptStarted();
                } catch (Exception e) {
                    Log.error("Unable to run exectuor script", e);
                    m_model.executerScriptStartFailed(e);
                }
            }
            // Runs in both the navigating and the non-navigating case, after the try/catch.
            clearStatus();
        }
    }

    private class DetachListener implements Runnable {
        private final StateListener m_listener;

        private DetachListener(StateListener listener) {
            m_listener = listener;
        }

        @Override
        public void run() {
            setStatus(Messages.MSG_COMPONENT_DETACHING_LISTENER);
            try {
                // compareAndSet lets the detach act only once: a repeated detach, or one that runs
                // without a successful attach, changes nothing but the status.
                if (m_executorAttached.compareAndSet(true, false)) {
                    if (m_masterScript != null) {
                        // The listener is unregistered before the script is stopped, so it
                        // receives no further callbacks from this script.
                        m_masterScript.unregisterStateListener(m_listener);
                        m_masterScript.stopScript();
                    } else {
                        Log.error("Unexpected state: navigator task does not have a master script");
                    }
                    if (m_onDeviceManager != null) {
                        m_onDeviceManager.stop();
                    }
                    // Cleared only inside the compareAndSet branch.
                    m_masterScript = null;
                }
            } catch (Exception e) {
                Log.error("Unable to run exectuor script", e);

                m_context.reportException(Messages.MSG_COMPONENT_UNABLE_OT_DETATCH_LISTENER, e);
            }
            clearStatus();
        }
    }

    private class Wait implements Runnable {
        private long m_timeout;

        private Wait(long m_timeout) {
            this.m_timeout = m_timeout;
        }

        @Override
        public void run() {
            setStatus(Messages.MSG_COMPONENT_WAITING_2);
            try {
                // A RuntimeException thrown from here is captured by the Future that submit
                // returns, which runWait does not keep, so the worker thread goes on to the next
                // task.
                Thread.sleep(m_timeout);
            } catch (InterruptedException e) {
                Log.error("Unable to sleep for a given while", e);
                throw new RuntimeException("Sleep interrupted", e);
            }
        }
    }

    private class RefreshStates implements Runnable {
        private final Collection<State> m_detectedStates;

        private RefreshStates(Collection<State> detectedStates) {
            m_detectedStates = detectedStates;
        }

        @Override
        public void run() {
            setStatus(Messages.MSG_COMPONENT_REFRESHING_STATES);
            // Without an attached executor script there is no master script to query for actions.
            if (!m_executorAttached.get()) {
                return;
            }
            try {
                // A HashSet collapses panels that compare equal, so duplicate states can yield
                // fewer panels than detected states.
                Collection<NavigatorStatePanel> statePanles = new HashSet<NavigatorStatePanel>();
                for (State state : m_detectedStates) {
                    Collection<Action> activeActions = retrieveActions(state);
                    NavigatorStatePanel statePanel = m_panelCreator.createStatePanel(state);
                    // States for which the creator returns no panel are left out together with
                    // their actions.
                    if (statePanel != null) {
                        m_panelCreator.addActionPanels(statePanel, activeActions);
                        statePanles.add(statePanel);
                    }
                }

                // An empty set is still passed on, so the model receives a result even when no
                // panel was built.
                fireStatesUpdated(statePanles);
            } catch(Throwable e) {
                Log.error("Unable to refresh states", e);
            } finally {
                // Runs on every path after the attached check, success or failure.
                setStatus(Messages.MSG_COMPONENT_READY);
            }
        }

        private Collection<Action> retrieveActions(State state)
                throws InterruptedException {
            final RetrieveActions retrieveActionsTask = new RetrieveActions(state);
            m_masterScript.executeTask(retrieveActionsTask);
            // Waits up to 20 * 1000 = 20000 ms per state on the worker thread, so three states can
            // hold the queue for up to 60 seconds.
            retrieveActionsTask.waitForCompletion(20 * 1000);
            return retrieveActionsTask.getActions();
        }
    }

    private class RunScript implements Runnable {
        private final ScriptContainer m_script;
        private final NavigatorActionPanel m_sender;

        private RunScript(ScriptContainer script, NavigatorActionPanel sender) {
            m_script = script;
            m_sender = sender;
        }

        @Override
        public void run() {
            // The task object is built before the attached check but is executed only if that
            // check passes.
            final ScriptTask<ScriptResult> task = new ExecuteScriptTask(m_script, m_context);
            // The attached flag is checked again here, since a detach queued ahead of this task
            // may have cleared m_masterScript.
            if (!m_executorAttached.get()) {
                // A run that is no longer possible is reported through the same completion
                // callback, with a null result and the exception.
                fireScriptCompleted(m_sender, null, new IllegalStateException("Executor script is not attached"));
                return;
            }
            m_masterScript.executeTask(task);
            // Blocks the worker until the script finishes, so every task queued behind it, a
            // detach included, waits for this run.
            task.waitForCompletion();
            // The result and the exception are passed together, so the model receives whichever
            // the task produced.
            fireScriptCompleted(m_sender, task.getResult(), task.getException());
        }
    }

    private class RunApiScript implements Runnable {
        private final Script m_script;
        private final NavigatorActionPanel m_sender;

        private RunApiScript(Script script, NavigatorActionPanel sender) {
            m_script = script;
            m_sender = sender;
        }

        @Override
        public void run() {
            // Follows the same check, execute, wait and report sequence as RunScript, using the
            // API script task.
            final ScriptTask<ScriptResult> task = new ExecuteApiScriptTask(m_script);
            if (!m_executorAttached.get()) {
                fireScriptCompleted(m_sender, null, new IllegalStateException("Executor script is not attached"));
                return;
            }
            m_masterScript.executeTask(task);
            task.waitForCompletion();
            fireScriptCompleted(m_sender, task.getResult(), task.getException());
        }
    }
}
