// Stand-in for the maker's test runtime: records the steps and the outcome of a script run.
package com.mc.test.script;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.netobjects.UploadScheduleResult;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what a run reports: when it started, every step with its device, settings and outcome,
 * and the final result.
 */
public class ScriptResultRecorder {

    /** One reported step. */
    public static class StepRecord {
        private final int m_stepNum;
        private final String m_elementType;
        private final String m_deviceName;
        private final long m_startTime;
        private long m_endTime;
        private Map<String, String> m_parameters;

        StepRecord(int stepNum, String elementType, String deviceName, Map<String, String> parameters) {
            m_stepNum = stepNum;
            m_elementType = elementType;
            m_deviceName = deviceName;
            m_startTime = System.currentTimeMillis();
            m_parameters = parameters;
        }

        public int getStepNum() {
            return m_stepNum;
        }

        public String getElementType() {
            return m_elementType;
        }

        public String getDeviceName() {
            return m_deviceName;
        }

        public long getDuration() {
            return m_endTime > 0 ? m_endTime - m_startTime : 0;
        }

        public Map<String, String> getParameters() {
            return m_parameters;
        }

        public String getOutcome() {
            String result = m_parameters != null ? m_parameters.get("Result") : null;
            return result != null ? result : "";
        }
    }

    private final Script m_script;
    private final Device[] m_devices;
    private final EnsembleManager m_ensembleManager;
    private final boolean m_keepSteps;
    private final List<StepRecord> m_steps = new ArrayList<StepRecord>();
    private String m_name;
    private long m_startTime;
    private long m_endTime;
    private TestResult m_result;

    public ScriptResultRecorder(Script script, Device[] devices, EnsembleManager ensembleManager, boolean keepSteps) {
        m_script = script;
        m_devices = devices;
        m_ensembleManager = ensembleManager;
        m_keepSteps = keepSteps;
        m_name = script != null && script.getScriptset() != null ? script.getScriptset().getName() : "";
    }

    public Script getScript() {
        return m_script;
    }

    public Device[] getDevices() {
        return m_devices;
    }

    public EnsembleManager getEnsembleManager() {
        return m_ensembleManager;
    }

    public synchronized void eventTestStarted(int scriptPK, String testName) {
        m_name = testName;
        m_startTime = System.currentTimeMillis();
        m_endTime = 0;
        m_result = null;
        m_steps.clear();
    }

    public synchronized void eventTestStatusAtStepStart(DeviceIF d, int scriptPK, int stepNum, String elementType,
            Map<String, String> parameters, int stepOffset) {
        if (!m_keepSteps)
            return;
        String deviceName = d != null && d.getDevice() != null ? d.getDevice().getName() : "";
        m_steps.add(new StepRecord(stepNum + stepOffset, elementType, deviceName,
                new LinkedHashMap<String, String>(parameters)));
    }

    public synchronized void eventTestStatusAtStepEnd(DeviceIF d, int scriptPK, int stepNum, String elementType,
            Map<String, String> parameters, int stepOffset) {
        for (int i = m_steps.size() - 1; i >= 0; i--) {
            StepRecord step = m_steps.get(i);
            if (step.m_stepNum == stepNum + stepOffset) {
                step.m_endTime = System.currentTimeMillis();
                step.m_parameters = new LinkedHashMap<String, String>(parameters);
                return;
            }
        }
    }

    public synchronized void eventTestCompleted(int scriptPK, String scriptName, TestResult result) {
        m_result = result;
        m_endTime = System.currentTimeMillis();
    }

    public synchronized List<StepRecord> getSteps() {
        return Collections.unmodifiableList(new ArrayList<StepRecord>(m_steps));
    }

    public synchronized TestResult getResult() {
        return m_result;
    }

    public synchronized String getName() {
        return m_name;
    }

    public synchronized long getStartTime() {
        return m_startTime;
    }

    /** The run time in ms, up to now while the run goes on. */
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
        for (StepRecord step : m_steps) {
            description.append('\n').append(step.getStepNum()).append(' ').append(step.getElementType())
                    .append(' ').append(step.getOutcome());
        }
        return description.toString();
    }

    /** Puts the run's name, start, run time, return code and step summary into the upload. */
    public synchronized void exportResults(UploadScheduleResult uploadResult) {
        uploadResult.setName(getName());
        uploadResult.setStartTime(getStartTime());
        uploadResult.setTotalRunTimeInMilliseconds(getTotalRunTime());
        uploadResult.setScriptReturnCode(getResultCode());
        uploadResult.setDescription(getResultDescription());
    }
}
