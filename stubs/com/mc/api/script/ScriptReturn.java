// Stand-in for the maker's scripting API: the outcome of a script or a step (code, message, wrapped exception).
package com.mc.api.script;

import java.io.Serializable;

public class ScriptReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ScriptReturnCode {
        SUCCESS, FAIL, NO_RESULT, NOT_COMPLETED
    }

    public static final ScriptReturn SUCCESS = new ScriptReturn(null, ScriptReturnCode.SUCCESS, "");
    public static final ScriptReturn FAIL = new ScriptReturn(null, ScriptReturnCode.FAIL, "");
    public static final ScriptReturn NO_RESULT = new ScriptReturn(null, ScriptReturnCode.NO_RESULT, "");
    public static final ScriptReturn NOT_COMPLETED = new ScriptReturn(null, ScriptReturnCode.NOT_COMPLETED, "");

    private final transient IScriptContext m_scriptContext;
    private final ScriptReturnCode m_returnCode;
    private final String m_message;
    private final Throwable m_wrappedException;
    private final int m_errorCodeValue;

    public ScriptReturn(IScriptContext context, ScriptReturnCode returnCode, String message) {
        this(context, returnCode, message, null);
    }

    public ScriptReturn(IScriptContext context, ScriptReturnCode returnCode, String message, Throwable wrappedException) {
        this(context, returnCode, message, wrappedException, 0);
    }

    /**
     * @param errorCodeValue  the project error code a failure reports (0: none)
     */
    public ScriptReturn(IScriptContext context, ScriptReturnCode returnCode, String message, Throwable wrappedException,
            int errorCodeValue) {
        if (returnCode == null) {
            throw new IllegalArgumentException("No return code specified");
        }
        m_scriptContext = context;
        m_returnCode = returnCode;
        m_message = message;
        m_wrappedException = wrappedException;
        m_errorCodeValue = errorCodeValue;
    }

    /**
     * The same outcome as template, reported by the given script context.
     */
    public ScriptReturn(IScriptContext context, ScriptReturn template) {
        this(context, template.m_returnCode, template.m_message, template.m_wrappedException, template.m_errorCodeValue);
    }

    public IScriptContext getScriptContext() {
        return m_scriptContext;
    }

    public ScriptReturnCode getReturnCode() {
        return m_returnCode;
    }

    public String getMessage() {
        return m_message;
    }

    public Throwable getWrappedException() {
        return m_wrappedException;
    }

    /** The exception the script ended with, as an Exception (an Error is wrapped); null when none. */
    public Exception getScriptException() {
        if (m_wrappedException == null || m_wrappedException instanceof Exception) {
            return (Exception) m_wrappedException;
        }
        return new Exception(m_wrappedException.getMessage(), m_wrappedException);
    }

    /** The project error code of a failure; 0 when none was given. */
    public int getErrorCodeValue() {
        return m_errorCodeValue;
    }

    public boolean isSuccess() {
        return m_returnCode == ScriptReturnCode.SUCCESS;
    }

    public boolean isError() {
        return m_returnCode == ScriptReturnCode.FAIL;
    }

    public boolean isNotCompleted() {
        return m_returnCode == ScriptReturnCode.NOT_COMPLETED;
    }

    @Override
    public String toString() {
        return m_message == null || m_message.length() == 0 ? m_returnCode.toString() : m_returnCode + ": " + m_message;
    }
}
