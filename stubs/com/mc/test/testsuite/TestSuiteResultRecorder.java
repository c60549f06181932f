// Stand-in for the maker's test suite runtime: records a suite run, one script recorder per script run.
package com.mc.test.testsuite;

import com.mc.common.ensemble.EnsembleManager;
import com.mc.netobjects.UploadScheduleResult;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestResult;

import java.util.ArrayList;

public class TestSuiteResultRecorder {
    private final Script m_script;
    private final Device[] m_devices;
    private final EnsembleManager m_ensembleManager;
    private final boolean m_keepSteps;
    private final ArrayList<ScriptResultRecorder> m_scriptResultRecorders = new ArrayList<ScriptResultRecorder>();
    private ScriptResultRecorder m_currentScriptResultRecorder;
    private String m_name;
    private long m_startTime;
    private long m_endTime;
    private TestSuiteResult m_result;

    public TestSuiteResultRecorder(Script script, Device[] devices, EnsembleManager ensembleManager, boolean keepSteps) {
        m_script = script;
        m_devices = devices;
        m_ensembleManager = ensembleManager;
        m_keepSteps = keepSteps;
        m_name = script != null && script.getScriptset() != null ? script.getScriptset().getName() : "";
    }

    public synchronized void eventTestSuiteStarted(int testSuiteID, String name) {
        m_name = name;
        m_startTime = System.currentTimeMillis();
        m_endTime = 0;
        m_result = null;
        m_scriptResultRecorders.clear();
        m_currentScriptResultRecorder = null;
    }

    /** A new script recorder takes the script's steps until the script ends. */
    public synchronized void eventTestSuiteStatusAtScriptStart(int testCaseId, String testCaseName, Device[] devices,
            int scriptSequence, String context) {
        m_currentScriptResultRecorder = new ScriptResultRecorder(null, devices != null ? devices : m_devices,
                m_ensembleManager, m_keepSteps);
        m_scriptResultRecorders.add(m_currentScriptResultRecorder);
    }

    public synchronized void eventTestStarted(int scriptId, String scriptName) {
        if (m_currentScriptResultRecorder == null) {
            m_currentScriptResultRecorder = new ScriptResultRecorder(null, m_devices, m_ensembleManager, m_keepSteps);
            m_scriptResultRecorders.add(m_currentScriptResultRecorder);
        }
        m_currentScriptResultRecorder.eventTestStarted(scriptId, scriptName);
    }

    public synchronized void eventTestSuiteStatusAtScriptEnd(int testCaseId, String testCaseName, TestResult testResult,
            int scriptSequence, String context) {
        if (m_currentScriptResultRecorder != null && m_currentScriptResultRecorder.getResult() == null)
            m_currentScriptResultRecorder.eventTestCompleted(testCaseId, testCaseName, testResult);
        m_currentScriptResultRecorder = null;
    }

    public synchronized void eventTestSuiteCompleted(int testSuiteID, String name, TestSuiteResult result) {
        m_result = result;
        m_endTime = System.currentTimeMillis();
    }

    public synchronized ScriptResultRecorder getCurrentScriptResultRecorder() {
        return m_currentScriptResultRecorder;
    }

    public synchronized ArrayList<ScriptResultRecorder> getScriptResultRecorders() {
        return new ArrayList<ScriptResultRecorder>(m_scriptResultRecorders);
    }

    public synchronized String getName() {
        return m_name;
    }

    public synchronized long getStartTime() {
        return m_startTime;
    }

    public synchronized int getTotalRunTime() {
        if (m_startTime == 0)
            return 0;
        long end = m_endTime > 0 ? m_endTime : System.currentTimeMillis();
        return (int) (end - m_startTime);
    }

    public synchronized String getResultCode() {
        return m_result != null ? m_result.getScriptReturnCode() : "";
    }

    public synchronized String getResultDescription() {
        if (m_result == null)
            return "";
        StringBuilder description = new StringBuilder(m_result.getScriptMessage());
        for (ScriptResultRecorder recorder : m_scriptResultRecorders)
            description.append('\n').append(recorder.getName()).append(": ").append(recorder.getResultCode());
        return description.toString();
    }

    public Script getScript() {
        return m_script;
    }

    /** Puts the suite's name, start, run time, return code and step summary into the upload. */
    public synchronized void exportResults(UploadScheduleResult uploadResult) {
        uploadResult.setName(getName());
        uploadResult.setStartTime(getStartTime());
        uploadResult.setTotalRunTimeInMilliseconds(getTotalRunTime());
        uploadResult.setScriptReturnCode(getResultCode());
        uploadResult.setDescription(getResultDescription());
    }
}
