// Stand-in for the maker's scripting API: what a script run reported, with the step results under it.
package com.mc.api.script.result;

import com.mc.api.script.ScriptReturn;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScriptResult extends ScriptResultStep {

    private static final long serialVersionUID = 1L;

    private final int m_projectID;
    private final long m_projectVersion;
    private final Map<String, String> m_parameters;
    private ScriptReturn m_return = ScriptReturn.NOT_COMPLETED;
    private String m_testcaseGuid;
    private boolean m_uploaded;

    /**
     * @param scriptPath        class path of the script that ran
     * @param projectVersion    version of the project the script came from
     * @param parameters        parameter values of the run
     */
    public ScriptResult(String scriptPath, int projectID, long projectVersion, int primaryDeviceMCD,
            Map<String, String> parameters) {
        super(scriptPath, primaryDeviceMCD);
        m_projectID = projectID;
        m_projectVersion = projectVersion;
        m_parameters = new HashMap<String, String>(parameters);
    }

    @Override
    public String getScriptPath() {
        return getStepPath();
    }

    public int getProjectID() {
        return m_projectID;
    }

    public long getProjectVersion() {
        return m_projectVersion;
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(m_parameters);
    }

    public ScriptReturn getReturn() {
        return m_return;
    }

    /** Sets the outcome; the step's return code follows it. */
    public void setReturn(ScriptReturn scriptReturn) {
        m_return = scriptReturn;
        setScriptReturnCode(scriptReturn.getReturnCode());
    }

    public long getDuration() {
        return getEndTimestamp() - getStartTimestamp();
    }

    public String getTestcaseGuid() {
        return m_testcaseGuid;
    }

    public void setTestcaseGuid(String testcaseGuid) {
        m_testcaseGuid = testcaseGuid;
    }

    /** Whether this result has been saved by a ResultManager. */
    public boolean isUploaded() {
        return m_uploaded;
    }

    void setUploaded(boolean uploaded) {
        m_uploaded = uploaded;
    }

    /** Drops the proofs of this result and of every step under it. */
    public void clearProofsRecursive() {
        clearProofs(this);
    }

    /**
     * Forgets the recordings of this result's tree once they are saved: the steps keep their other
     * proofs, and saving again does not upload the recordings a second time.
     */
    public void clearCaptureManagers() {
        clearCaptures(this);
    }

    private static void clearProofs(ScriptResultStep step) {
        step.clearProofs();
        for (ScriptResultStep child : step.getChildSteps()) {
            clearProofs(child);
        }
    }

    private static void clearCaptures(ScriptResultStep step) {
        java.util.List<ScriptResultProof> proofs = step.getProofs();
        step.clearProofs();
        for (ScriptResultProof proof : proofs) {
            if (!(proof instanceof ScriptResultProof.CaptureProof) || !proof.isUploaded()) {
                step.growProof(proof);
            }
        }
        for (ScriptResultStep child : step.getChildSteps()) {
            clearCaptures(child);
        }
    }
}
