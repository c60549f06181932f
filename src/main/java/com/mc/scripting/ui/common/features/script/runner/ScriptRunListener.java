package com.mc.scripting.ui.common.features.script.runner;

import com.mc.api.script.result.ScriptResult;

/**
 * Interface to notify listeners about the state of a script run.
 *
 */
public interface ScriptRunListener {

    /**
     * Notify on script started
     */
    void scriptStarted(String scriptName);

    /**
     * Notify on script completed
     */
    void scriptCompleted(String scriptName, ScriptResult scriptResult);

    /**
     * Notify on script failed
     */
    void scriptFailed(String scriptName, ScriptResult scriptResult);
    
    /**
     * Notify on script stopped
     */
    void scriptStopped(String scriptName, ScriptResult scriptResult);
}
