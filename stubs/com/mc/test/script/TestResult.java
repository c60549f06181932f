// Stand-in for the maker's test runtime: the outcome of one script run.
package com.mc.test.script;

public class TestResult {
    public static final String RETURN_CODE_SUCCESS = "SUCCESS";
    public static final String RETURN_CODE_INTERRUPTED = "INTERRUPTED";

    private final boolean m_success;
    private final boolean m_interrupted;
    private final String m_message;
    private final String m_returnCode;
    private final int m_stepsRun;

    public TestResult(boolean success, boolean interrupted, String message, String returnCode, int stepsRun) {
        m_success = success;
        m_interrupted = interrupted;
        m_message = message != null ? message : "";
        m_returnCode = returnCode != null ? returnCode : "";
        m_stepsRun = stepsRun;
    }

    public boolean getScriptSuccess() {
        return m_success;
    }

    public boolean getScriptInterrupted() {
        return m_interrupted;
    }

    public String getScriptMessage() {
        return m_message;
    }

    public String getScriptReturnCode() {
        return m_returnCode;
    }

    public int getStepsRun() {
        return m_stepsRun;
    }

    @Override
    public String toString() {
        return m_returnCode + ": " + m_message;
    }
}
