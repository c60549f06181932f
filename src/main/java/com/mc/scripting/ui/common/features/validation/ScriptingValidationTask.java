/*
 * Runs one validation pass for a single container model and reports it to the validation manager.
 * The no-argument and four-argument validate methods dispatch by model type to an overload. That
 * overload claims the running flag, creates and tracks an ApiValidateClassThread, fires the
 * started event, starts the thread and blocks until it finishes. handleValidationCompleted then
 * runs in a finally block before the thread's outcome becomes a result or a rethrown exception.
 * stopValidation can be called from another thread while validate is blocked, reaching the worker
 * through the tracked thread field. A task allows one run at a time, and an overlapping call fails
 * with IllegalStateException.
 */
package com.mc.scripting.ui.common.features.validation;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.XMLContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;

public class ScriptingValidationTask {

    private final ContainerModel m_model;
    private final ScriptingValidationManager m_validationManager;
    private final ScriptingContext m_context;
    /**
     * When false, the state and XML paths skip the started event and successful results are not
     * pushed to the manager; the script path fires its started event regardless of this flag.
     */
    private boolean m_fireUpdates = true;

    /**
     * Guards writes of m_validationThread, which is set when a worker is created and cleared on
     * completion, so stopValidation finds null outside a run.
     */
    private Object m_validationThreadLock = new Object();
    private ApiValidateClassThread m_validationThread = null;
    /**
     * Becomes true at the successful compareAndSet in an overload and goes back to false in
     * handleValidationCompleted.
     */
    private final AtomicBoolean m_isValidationRunning = new AtomicBoolean(false);

    /**
     * All three collaborators are required and null is rejected here, so later calls dereference
     * them without checks.
     */
    ScriptingValidationTask(ContainerModel model, ScriptingValidationManager manager, ScriptingContext context) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }
        if (manager == null) {
            throw new IllegalArgumentException("No manager specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        this.m_model = model;
        this.m_validationManager = manager;
        this.m_context = context;
    }

    void setFireUpdates(boolean fireUpdates) {
        this.m_fireUpdates = fireUpdates;
    }

    ContainerModel getValidatedModel() {
        return m_model;
    }

    /**
     * Validates with no devices, no rerun action and no progress listener.
     */
    Collection<ValidationOutput> validate() throws Exception {
        return validate(null, null, null);
    }

    /**
     * Returns an empty set when nothing was validated; handleValidationCompleted still runs on
     * those paths, so the manager gets the completion event and task-finished callback even though
     * no thread ran.
     */
    Collection<ValidationOutput> validate(Map<String, DeviceModel> devices, Action rerunAction, ProgressListener progressListener)
            throws Exception {
        if (m_model instanceof XMLContainer) {
            return validate((XMLContainer) this.m_model, devices, rerunAction, progressListener);
        } else if (m_model instanceof ScriptContainer) {
            String classpath = ((ScriptContainer) this.m_model).getScriptClass();
            // A script whose class path is null or ends in .xml in any letter case, such as
            // Foo.XML, is not validated here.
            if ((classpath != null) && (!classpath.toLowerCase().endsWith(".xml"))) {
                return validate((ScriptContainer) this.m_model, devices, rerunAction, progressListener);
            } else {
                handleValidationCompleted();
            }
        } else if (m_model instanceof StateContainer) {
            return validate((StateContainer) this.m_model, devices, rerunAction, progressListener);
        } else {
            handleValidationCompleted();
        }

        // No issues, successfully completed.
        return Collections.emptySet();
    }

    /**
     * The compareAndSet claims the task, so of two overlapping calls only the first proceeds and
     * the other throws IllegalStateException; rerunAction is carried into the originator of the
     * published messages.
     */
    private Collection<ValidationOutput> validate(ScriptContainer script, Map<String, DeviceModel> devices, Action rerunAction,
            ProgressListener progressListener) throws Exception {

        // Check for validity.
        if (script == null) {
            throw new IllegalArgumentException("No script specified");
        }

        // Run the operation.
        if (m_isValidationRunning.compareAndSet(false, true)) {
            // Create the thread.
            ApiValidateClassThread validationThread = createValidteThread(script, devices);
            validationThread.setProgressListener(progressListener);

            // The finally block resets the running flag, clears the tracked thread and fires
            // completion even if starting or waiting throws; without it the task would stay marked
            // running and every later call would be refused.
            try {
                m_validationManager.fireValidationStarted(script);
                validationThread.start();
                validationThread.waitUntilComplete();
            } finally {
                handleValidationCompleted();
            }

            ValidationRequestOriginator originator = new ValidationRequestOriginator(script.getName(), script.getProject(),
                    rerunAction);
            return processValidationResult(validationThread, originator);
        } else {
            throw new IllegalStateException("Validation already in progress");
        }
    }

    private Collection<ValidationOutput> validate(StateContainer state, Map<String, DeviceModel> devices, Action rerunAction,
            ProgressListener progressListener) throws Exception {

        // Check for validity.
        if (state == null) {
            throw new IllegalArgumentException("No state specified");
        }

        // Run the operation.
        if (m_isValidationRunning.compareAndSet(false, true)) {
            // Create the thread.
            ApiValidateClassThread validationThread = createValidteThread(state, devices);
            validationThread.setProgressListener(progressListener);

            // Read once before the thread starts, so the decision to fire the started event is
            // fixed for this run.
            boolean fireNotifications = this.m_fireUpdates;
            try {
                if (fireNotifications) {
                    m_validationManager.fireValidationStarted(state);
                }
                validationThread.start();
                validationThread.waitUntilComplete();
            } finally {
                handleValidationCompleted();
            }

            ValidationRequestOriginator originator = new ValidationRequestOriginator(state.getName(), state.getProject());
            return processValidationResult(validationThread, originator);
        } else {
            throw new IllegalStateException("Validation already in progress");
        }
    }

    private Collection<ValidationOutput> validate(XMLContainer file, Map<String, DeviceModel> devices, Action rerunAction,
            ProgressListener progressListener) throws Exception {

        // Check for validity.
        if (file == null) {
            throw new IllegalArgumentException("No file specified");
        }

        // Run the operation.
        if (m_isValidationRunning.compareAndSet(false, true)) {
            // Create the thread.
            ApiValidateClassThread validationThread = createValidteThread(file, devices);
            validationThread.setProgressListener(progressListener);

            boolean fireNotifications = this.m_fireUpdates;
            try {
                if (fireNotifications) {
                    m_validationManager.fireValidationStarted(file);
                }

                validationThread.start();
                validationThread.waitUntilComplete();
            } finally {
                handleValidationCompleted();
            }

            ValidationRequestOriginator originator = new ValidationRequestOriginator(file.getName(), file.getProject());
            return processValidationResult(validationThread, originator);
        } else {
            throw new IllegalStateException("Validation already in progress");
        }
    }

    /**
     * Copies the tracked thread into a local first, so a concurrent handleValidationCompleted
     * clearing the field cannot change it between the null check and the call; does nothing when
     * no run is active.
     */
    public void stopValidation() {
        ApiValidateClassThread validationThread = this.m_validationThread;
        if ((validationThread != null) && m_isValidationRunning.get()) {
            validationThread.stopValidation();
        }
    }

    /**
     * On success returns the worker's result and publishes it under the originator only when
     * updates are on. On failure the originator's messages are replaced with an empty list before
     * the worker's exception is rethrown, so problems from an earlier run are not left showing.
     */
    @SuppressWarnings("unchecked")
    private Collection<ValidationOutput> processValidationResult(ApiValidateClassThread runThread,
            ValidationRequestOriginator originator) throws Exception {
        if (runThread.getException() == null) {
            Collection<ValidationOutput> result = runThread.getResult();
            if (this.m_fireUpdates) {
                m_validationManager.setValidationMessages(originator, result);
            }
            return result;
        } else {
            this.m_validationManager.setValidationMessages(originator, Collections.<ValidationOutput> emptyList());
            throw runThread.getException();
        }
    }

    /**
     * Each createValidteThread overload builds a worker for its container type and registers it,
     * so stopValidation can reach it while validate blocks.
     */
    private ApiValidateClassThread createValidteThread(ScriptContainer script, Map<String, DeviceModel> devices) {
        ApiValidateClassThread result = new ApiValidateClassThread(script, devices, m_context);
        trackValidationThread(result);
        return result;
    }

    private ApiValidateClassThread createValidteThread(StateContainer state, Map<String, DeviceModel> devices) {
        ApiValidateClassThread result = new ApiValidateClassThread(state, devices, m_context);
        trackValidationThread(result);
        return result;
    }

    private ApiValidateClassThread createValidteThread(XMLContainer xml, Map<String, DeviceModel> devices) {
        ApiValidateClassThread result = new ApiValidateClassThread(xml, devices, m_context);
        trackValidationThread(result);
        return result;
    }

    private void trackValidationThread(ApiValidateClassThread thread) {
        synchronized (this.m_validationThreadLock) {
            this.m_validationThread = thread;
        }
    }

    private void untrackValidationThread() {
        synchronized (this.m_validationThreadLock) {
            this.m_validationThread = null;
        }
    }

    /**
     * The running flag and tracked thread are cleared before validationCompleted fires, so a
     * listener reacting to that event, such as one releasing a waiting stop request, already sees
     * the task as idle; the manager is told the task finished last.
     */
    private void handleValidationCompleted() {
        m_isValidationRunning.set(false);
        untrackValidationThread();
        m_validationManager.fireValidationCompleted(this.m_model);
        m_validationManager.handleValidationTaskCompleted(this);
    }
}
