// Stand-in for the maker's scripting API: the result of one step of a run, with its proofs and child steps.
package com.mc.api.script.result;

import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.callback.ScriptCallback.ScriptStepDescriptor;
import com.mc.api.util.Position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScriptResultStep implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_stepPath;
    private final int m_primaryDeviceMCD;
    private final List<ScriptResultStep> m_childSteps = new ArrayList<ScriptResultStep>();
    private final List<ScriptResultProof> m_proofs = new ArrayList<ScriptResultProof>();
    private ScriptResultStep m_parent;
    private transient ScriptStepDescriptor m_scriptStepDescriptor;
    private Position m_position;
    private ScriptReturnCode m_scriptReturnCode = ScriptReturnCode.NOT_COMPLETED;
    private long m_startTimestamp;
    private long m_endTimestamp;
    private String m_description;
    private String m_instructions;
    private String m_note;
    private String m_reviewerComments;
    private String m_testStepType;

    /**
     * @param stepPath          name of the step (for a script result, the script's path)
     * @param primaryDeviceMCD  the device the step ran on
     */
    public ScriptResultStep(String stepPath, int primaryDeviceMCD) {
        m_stepPath = stepPath;
        m_primaryDeviceMCD = primaryDeviceMCD;
        m_startTimestamp = System.currentTimeMillis();
        m_endTimestamp = m_startTimestamp;
    }

    public String getStepPath() {
        return m_stepPath;
    }

    /** The kind of step (for an interpreted script, the command), by default its path. */
    public String getTestStepType() {
        return m_testStepType != null ? m_testStepType : m_stepPath;
    }

    public void setTestStepType(String testStepType) {
        m_testStepType = testStepType;
    }

    /** Path of the script this step belongs to. */
    public String getScriptPath() {
        return m_parent != null ? m_parent.getScriptPath() : m_stepPath;
    }

    public int getPrimaryDeviceMCD() {
        return m_primaryDeviceMCD;
    }

    public ScriptStepDescriptor getScriptStepDescriptor() {
        return m_scriptStepDescriptor;
    }

    public void setScriptStepDescriptor(ScriptStepDescriptor descriptor) {
        m_scriptStepDescriptor = descriptor;
    }

    public Position getPosition() {
        return m_position;
    }

    public void setPosition(Position position) {
        m_position = position;
    }

    public ScriptReturnCode getScriptReturnCode() {
        return m_scriptReturnCode;
    }

    public void setScriptReturnCode(ScriptReturnCode scriptReturnCode) {
        m_scriptReturnCode = scriptReturnCode;
    }

    public long getStartTimestamp() {
        return m_startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        m_startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return m_endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        m_endTimestamp = endTimestamp;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public String getInstructions() {
        return m_instructions;
    }

    public void setInstructions(String instructions) {
        m_instructions = instructions;
    }

    public String getNote() {
        return m_note;
    }

    public void setNote(String note) {
        m_note = note;
    }

    public String getReviewerComments() {
        return m_reviewerComments;
    }

    // ---- proofs ----------------------------------------------------------------------------------

    public synchronized List<ScriptResultProof> getProofs() {
        return Collections.unmodifiableList(new ArrayList<ScriptResultProof>(m_proofs));
    }

    public synchronized void growProof(ScriptResultProof proof) {
        if (proof == null) {
            throw new IllegalArgumentException("No proof specified");
        }
        m_proofs.add(proof);
    }

    public synchronized void clearProofs() {
        m_proofs.clear();
    }

    // ---- child steps -----------------------------------------------------------------------------

    /** The child steps in the order they ran; the list is the step's own, so removals show. */
    public List<ScriptResultStep> getChildSteps() {
        return m_childSteps;
    }

    /** Adds a new child step that runs now on the given device. */
    public synchronized ScriptResultStep growChildStep(String stepPath, int deviceMCD) {
        ScriptResultStep child = new ScriptResultStep(stepPath, deviceMCD);
        addChildStep(child);
        return child;
    }

    public synchronized void addChildStep(ScriptResultStep child) {
        child.m_parent = this;
        m_childSteps.add(child);
    }

    public synchronized void removeChildStep(ScriptResultStep child) {
        if (m_childSteps.remove(child)) {
            child.m_parent = null;
        }
    }

    /** Puts replacement where oldStep was; a missing oldStep appends replacement. */
    public synchronized void replaceChildStep(ScriptResultStep oldStep, ScriptResultStep replacement) {
        int index = m_childSteps.indexOf(oldStep);
        replacement.m_parent = this;
        if (index < 0) {
            m_childSteps.add(replacement);
        } else {
            m_childSteps.set(index, replacement);
            oldStep.m_parent = null;
        }
    }

    /** Ends the step with the given outcome. */
    public void finish(ScriptReturnCode code) {
        m_scriptReturnCode = code;
        m_endTimestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return m_stepPath + " [" + m_scriptReturnCode + "]";
    }
}
