// Stand-in for the maker's test suite runtime: the outcome of a test suite run.
package com.mc.test.testsuite;

import com.mc.test.script.TestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestSuiteResult {
    private final boolean m_success;
    private final boolean m_interrupted;
    private final String m_message;
    private final String m_returnCode;
    private final List<TestResult> m_scriptResults;

    public TestSuiteResult(boolean success, boolean interrupted, String message, String returnCode,
            List<TestResult> scriptResults) {
        m_success = success;
        m_interrupted = interrupted;
        m_message = message != null ? message : "";
        m_returnCode = returnCode != null ? returnCode : "";
        m_scriptResults = new ArrayList<TestResult>(scriptResults);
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

}
