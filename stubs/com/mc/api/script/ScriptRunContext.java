// Stand-in for the maker's scripting API: the context of one script run (running, paused or stopped; callbacks; result so far).
package com.mc.api.script;

import com.mc.api.device.Device;
import com.mc.api.script.callback.ScriptCallback.ScriptStepDescriptor;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.callback.ScriptInterruptedCallback;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultStep;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScriptRunContext implements IScriptContext {

    private enum RunState { RUNNING, PAUSED, STOPPED, FINISHED }

    private final IScript m_script;
    private final String m_scriptClassName;
    private final ScriptHelper m_helper;
    private final ScriptResult m_result;
    private final List<ScriptInterruptedCallback> m_interruptedCallbacks = new CopyOnWriteArrayList<ScriptInterruptedCallback>();
    private final Deque<ScriptResultStep> m_openSteps = new ArrayDeque<ScriptResultStep>();
    private final Map<String, String> m_variables = new HashMap<String, String>();
    private Thread m_runThread;
    private RunState m_state = RunState.RUNNING;

    ScriptRunContext(IScript script, String scriptClassName, ScriptHelper helper, ScriptResult result) {
        m_script = script;
        m_scriptClassName = scriptClassName;
        m_helper = helper;
        m_result = result;
        m_runThread = Thread.currentThread();
        m_openSteps.push(result);
    }

    @Override
    public IScript getScript() {
        return m_script;
    }

    @Override
    public String getScriptClassName() {
        return m_scriptClassName;
    }

    @Override
    public String getScriptName() {
        return m_script != null ? m_script.getName() : m_scriptClassName;
    }

    @Override
    public Device getPrimaryDevice() {
        return m_helper.getPrimaryDevice();
    }

    public ScriptHelper getHelper() {
        return m_helper;
    }

    @Override
    public ScriptResult getScriptResult() {
        return m_result;
    }

    @Override
    public synchronized boolean isRunning() {
        return m_state == RunState.RUNNING;
    }

    @Override
    public synchronized boolean isPaused() {
        return m_state == RunState.PAUSED;
    }

    @Override
    public synchronized boolean isStopped() {
        return m_state == RunState.STOPPED;
    }

    /** The run holds before its next step until resumed. */
    @Override
    public synchronized void pause() {
        if (m_state == RunState.RUNNING) {
            m_state = RunState.PAUSED;
        }
    }

    @Override
    public synchronized void resume() {
        if (m_state == RunState.PAUSED) {
            m_state = RunState.RUNNING;
            notifyAll();
        }
    }

    /** Stops the run: its thread is interrupted and the interrupted callbacks are told. */
    @Override
    public void stop() {
        Thread runThread;
        synchronized (this) {
            if (m_state == RunState.STOPPED || m_state == RunState.FINISHED) {
                return;
            }
            m_state = RunState.STOPPED;
            runThread = m_runThread;
            notifyAll();
        }
        for (ScriptInterruptedCallback callback : m_interruptedCallbacks) {
            callback.scriptInterrupted();
        }
        if (runThread != null && runThread != Thread.currentThread()) {
            runThread.interrupt();
        }
    }

    @Override
    public void addInterruptedCallback(ScriptInterruptedCallback callback) {
        m_interruptedCallbacks.add(callback);
    }

    synchronized void finished() {
        if (m_state != RunState.STOPPED) {
            m_state = RunState.FINISHED;
        }
        m_runThread = null;
    }

    /** Waits while the run is paused; fails when it was stopped. */
    public synchronized void checkpoint() throws InterruptedException {
        while (m_state == RunState.PAUSED) {
            wait();
        }
        if (m_state == RunState.STOPPED) {
            throw new InterruptedException("Script stopped: " + m_scriptClassName);
        }
    }

    /**
     * Opens a step on the device (else the device of the step now running) under the step now
     * running and tells the callbacks; end it with endStep.
     */
    public ScriptResultStep beginStep(ScriptStepDescriptor descriptor, Device device) throws InterruptedException {
        checkpoint();
        ScriptResultStep parent = currentStep();
        ScriptResultStep step = parent.growChildStep(descriptor.getName(), device != null ? device.getID() : parent.getPrimaryDeviceMCD());
        step.setScriptStepDescriptor(descriptor);
        step.setTestStepType(descriptor.getName());
        step.setDescription(descriptor.getDisplayName());
        synchronized (m_openSteps) {
            m_openSteps.push(step);
        }
        for (ScriptCallback callback : m_helper.getCallbacks()) {
            callback.stepStarted(this, descriptor);
        }
        return step;
    }

    /** Ends the step now running with the given outcome and tells the callbacks. */
    public void endStep(ScriptResultStep step, ScriptReturn.ScriptReturnCode code) {
        step.finish(code);
        synchronized (m_openSteps) {
            m_openSteps.remove(step);
        }
        for (ScriptCallback callback : m_helper.getCallbacks()) {
            callback.stepFinished(this, step.getScriptStepDescriptor(), code);
        }
    }

    /** Sets a variable of the run, starting from the run's parameters. */
    public synchronized void setVariable(String name, String value) {
        if (m_variables.isEmpty()) {
            m_variables.putAll(m_helper.getParameters());
        }
        m_variables.put(name, value);
    }

    /** The value of a variable (or parameter) of the run, or null. */
    public synchronized String getVariable(String name) {
        return m_variables.containsKey(name) ? m_variables.get(name) : m_helper.getParameters().get(name);
    }

    /** The innermost step now running (the result itself between steps). */
    public ScriptResultStep currentStep() {
        synchronized (m_openSteps) {
            return m_openSteps.peek();
        }
    }
}
