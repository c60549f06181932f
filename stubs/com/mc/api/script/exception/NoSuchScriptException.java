// Stand-in for the maker's scripting API: a script class could not be found.
package com.mc.api.script.exception;

import com.mc.api.script.IScriptContext;

public class NoSuchScriptException extends Exception {

    private final transient IScriptContext m_scriptContext;

    public NoSuchScriptException(String message, IScriptContext scriptContext) {
        super(message);
        m_scriptContext = scriptContext;
    }

    /**
     * The run that asked for the missing script, or null.
     */
    public IScriptContext getScriptContext() {
        return m_scriptContext;
    }
}
