/*
 * Holds the mutable record for one tracked run: the script's context once it has started, and
 * whether a stop or pause was requested. It has no locking of its own; ScriptRunManager sets the
 * flags even before the context exists, so the start callback can replay them.
 */
package com.mc.scripting.ui.common.features.script.runner;

import com.mc.api.script.IScriptContext;

/**
 * Represents the last known state of a script run
 *
 */
class ScriptRunState {
    private IScriptContext m_context = null;
    private boolean m_stopped = false;
    private boolean m_activePaused = false;
    
    public ScriptRunState() {
    }
    
    public IScriptContext getContext() {
        return m_context;
    }
    
    public void setContext(IScriptContext context) {
        m_context = context;
    }
    
    public boolean isStopped() {
        return m_stopped;
    }
    
    public void setStopped(boolean activeStopped) {
        this.m_stopped = activeStopped;
    }

    public boolean isPaused() {
        return m_activePaused;
    }
    
    public void setPaused(boolean activePaused) {
        this.m_activePaused = activePaused;
    }
}
