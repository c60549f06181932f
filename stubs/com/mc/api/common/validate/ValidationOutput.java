// Stand-in for the maker's scripting API: one validation message (severity, cause, and the step it is about).
package com.mc.api.common.validate;

import com.mc.api.script.ScriptStep;

/**
 * Subclasses that compute their message (such as compiler output) override the getters.
 */
public class ValidationOutput {

    private final ValidationSeverity m_severity;
    private final ValidationCause m_cause;
    private final ScriptStep m_step;

    protected ValidationOutput() {
        this(null, null, null);
    }

    /**
     * @param step  the step concerned, or null when the message is about the whole file
     */
    public ValidationOutput(ValidationSeverity severity, ValidationCause cause, ScriptStep step) {
        m_severity = severity;
        m_cause = cause;
        m_step = step;
    }

    public ValidationSeverity getSeverity() {
        return m_severity;
    }

    public ValidationCause getCause() {
        return m_cause;
    }

    public ScriptStep getStep() {
        return m_step;
    }

    @Override
    public String toString() {
        ValidationCause cause = getCause();
        return getSeverity() + (cause != null ? " " + cause.getCode() + ": " + cause.getDetails() + " (" + cause.getFilePath() + ")" : "");
    }
}
