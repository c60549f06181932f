/*
 * Represents one manual step during a test cycle run. It keeps the step's in-memory status, note
 * and reviewer comments, saves changes through the testcase's result manager on queued background
 * tasks, and notifies listeners on the calling thread. Each setter first updates the field, then
 * queues the save, then fires listeners, so listeners see the new value before it is stored.
 * loadStep must run to fill the state from saved results. A step's ID is positional, built from
 * its index in each parent group up to the root.
 */
package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleResultManager;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list.StepListItem;
import com.mc.ui.framework.controllers.Controller;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TestcycleStepController implements Controller {

    /**
     * Listeners receive status or note changes through stepMetadataChanged and newly saved proofs
     * through stepProofsChanged.
     */
    public interface TestcycleStateChangeListener {
        void stepMetadataChanged();
        void stepProofsChanged(Collection<ScriptResultProof> proofs);
    }

    protected final ManualStepWrapper m_step;
    protected final TestcycleStepGroupController m_parentStepGroup;
    protected final TestcycleManualTestcaseController m_parentTestcase;
    protected final ScriptingContext m_context;
    protected final TestcycleResultManager m_resultManager;

    /**
     * Group controllers declare their own m_listeners that hides this one, and the fire methods
     * here reach only the listeners registered in this set.
     */
    protected final ListenerSupport<TestcycleStateChangeListener> m_listeners = new ListenerSupport<>("step listeners");

    protected TestcycleStepStatus m_status;
    protected String m_note;
    protected String m_reviewerComments;

    TestcycleStepController(ManualStepWrapper step, TestcycleStepGroupController parentStepGroup, TestcycleManualTestcaseController parentTestcase) {
        m_step = step;
        m_parentStepGroup = parentStepGroup;
        m_parentTestcase = parentTestcase;

        // Both services come from the parent testcase, so parentTestcase is dereferenced here and
        // must not be null, even for the root group.
        m_context = m_parentTestcase.getContext();
        m_resultManager = m_parentTestcase.getResultManager();
    }

    /**
     * @return a list item that renders such test cycle step
     */
    public StepListItem createStepListItem() {
        return new StepListItem.ManualStepItem(this);
    }

    public int getNestLevel() {
        // The root group has no parent and gets level 1, so top-level steps are at 2 and steps
        // inside a top-level group are at 3.
        return m_parentStepGroup != null ? m_parentStepGroup.getNestLevel() + 1 : 1;
    }

    public ManualStepWrapper getStep() {
        return m_step;
    }

    public String getNote() {
        return m_note;
    }

    public String getReviewerComments() {
        return m_reviewerComments;
    }

    public TestcycleStepGroupController getParentStepGroup() {
        return m_parentStepGroup;
    }

    public String getStepID() {
        // The ID chains each ancestor's index after the root's empty ID. For example, the third
        // child of the second top-level group is ":1:2". A controller missing from its parent's
        // child list gets index -1.
        if (m_parentStepGroup != null) {
            String parentId = m_parentStepGroup.getStepID();
            int currentIndex = m_parentStepGroup.indexOf(this);
            return parentId + ":" + currentIndex;
        } else {
            // This is the root step group
            return "";
        }
    }

    public ScriptResultProof.ProofType getProofType() {
        return m_step.getProofType();
    }

    @Override
    public String getName() {
        return m_step.getName();
    }

    /**
     * Save a proof recorded for this step execution in test cycle
     */
    public void saveProof(ScriptResultProof currentResult) {
        saveProofs(currentResult);
    }

    /**
     * Save a list of proofs for a single execution of this step in test cycle
     */
    public void saveProofs(final ScriptResultProof... proofs) {
        // The save is queued on a background task, and the proofs array is turned into a list only
        // when the task runs. Both a null array and an empty array are saved as an empty list.
        m_context.getBackgroundTaskManager().executeQueuedTask("save step proofs", new Runnable() {
            @Override
            public void run() {
                List<ScriptResultProof> proofsList = proofs != null && proofs.length > 0 ? Arrays.asList(proofs) : Collections.<ScriptResultProof>emptyList();

                m_resultManager.saveProofs(TestcycleStepController.this, proofsList, null);
            }
        });

        // Listeners are told at once, without waiting for the queued save. A null array becomes an
        // empty set here.
        fireProofsChanged(proofs != null ? Arrays.asList(proofs) : Collections.<ScriptResultProof>emptySet());
    }

    /**
     * The result must not be null, because its proofs are read on the calling thread right after
     * the save is queued.
     */
    public void saveResult(final ScriptResult result) {
        // Save on a background thread
        m_context.getBackgroundTaskManager().executeQueuedTask("save step result", new Runnable() {
            @Override
            public void run() {
                m_resultManager.saveScriptResult(TestcycleStepController.this, result);
            }
        });

        // Update our state
        fireProofsChanged(result.getProofs());
    }

    /**
     * The first proof of the given type wins. The result is null when no proof matches or when
     * loading failed, because loadProofs then returns an empty set.
     */
    public ScriptResultProof loadFirstProof(ScriptResultProof.ProofType proofType) {
        Collection<ScriptResultProof> allProofs = loadProofs();
        for (ScriptResultProof proof : allProofs) {
            if (proof.getProofType() == proofType) {
                return proof;
            }
        }

        return null;
    }

    /**
     * @return all proofs collected for this step for a prior execution in test cycle
     */
    public Collection<ScriptResultProof> loadProofs() {
        // Any Throwable, including Errors, is reported and turned into an empty set, so callers
        // can always iterate the result.
        try {
            return m_resultManager.loadProofs(this);
        } catch (Throwable e) {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROOF, e);
            return Collections.emptySet();
        }
    }

    /**
     * @return result of a prior execution of this step in test cycle. Captured values and proofs will be retrieved
     * in {@link #loadProofs()}
     */
    public ScriptResult loadScriptResult() {
        // Unlike loadProofs, a failure here yields null, so callers must check for it.
        try {
            return m_resultManager.loadScriptResult(this);
        } catch (Throwable e) {
            m_context.reportException("Unable to load result of a prior run", e);
            return null;
        }
    }

    /**
     * Loads step info to reconstruct the state of the step
     */
    public void loadStep() {
        // All three values are read on the calling thread. Later setters overwrite only the field
        // they change.
        m_status = m_resultManager.loadStatus(this);
        m_note = m_resultManager.loadNote(this);
        m_reviewerComments = m_resultManager.loadReviewerComments(this);
    }

    /**
     * @return status of this step
     */
    public TestcycleStepStatus getStatus() {
        return m_status;
    }

    public boolean hasStatus() {
        // Both null and NONE mean "not executed", while NA counts as having a status. This is why
        // a step marked NA adds to its group's completion.
        return m_status != null && m_status != TestcycleStepStatus.NONE;
    }

    /**
     * Updates step status to a specified value
     */
    public void setNewStatus(final TestcycleStepStatus status) {
        // Save state internally
        m_status = status;

        // Save on a background thread
        m_context.getBackgroundTaskManager().executeQueuedTask("save step status", new Runnable() {
            // The task reads the step's instructions when it runs, while the status it saves is
            // the one captured when the call was made.
            @Override
            public void run() {
                m_resultManager.saveStepInfo(TestcycleStepController.this, m_step.getInstructions(), status);
            }
        });

        // Report metadata change to listeners
        fireMetadataChanged();
    }

    /**
     * Updates step note to a specified value
     */
    public void setNewNote(final String note) {
        // Save state internally
        m_note = note;

        // Save on a background thread
        m_context.getBackgroundTaskManager().executeQueuedTask("save step note", new Runnable() {
            @Override
            public void run() {
                m_resultManager.saveNote(TestcycleStepController.this, note);
            }
        });

        // Report metadata change to listeners
        fireMetadataChanged();
    }

    /**
     * Step groups overload this with a group listener type that also registers for structure
     * events.
     */
    public void addChangeListener(TestcycleStateChangeListener listener) {
        m_listeners.addListener(listener);
    }

    /**
     * Nothing to refresh
     */
    @Override
    public void refreshViews() {}

    @Override
    public String toString() {
        return "[Step: " + getStepID() + "]";
    }

    /**
     * Metadata events go through the step-level listener set, which group listeners also join, so
     * groups receive them too.
     */
    protected void fireMetadataChanged() {
        m_listeners.fire(new ListenerSupport.FireOp<TestcycleStateChangeListener>() {
            @Override
            public void fire(TestcycleStateChangeListener listener) {
                listener.stepMetadataChanged();
            }
        });
    }

    protected void fireProofsChanged(final Collection<ScriptResultProof> proofs) {
        m_listeners.fire(new ListenerSupport.FireOp<TestcycleStateChangeListener>() {
            @Override
            public void fire(TestcycleStateChangeListener listener) {
                listener.stepProofsChanged(proofs);
            }
        });
    }

    public DeviceModel getDevice() {
        return m_parentTestcase.getDevice();
    }
}
