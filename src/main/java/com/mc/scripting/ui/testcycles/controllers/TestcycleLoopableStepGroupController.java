package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list.StepListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A step group whose children run as repeated iterations; each iteration is a
 * TestcycleLoopRunController and the group itself holds no status of its own.
 */
public class TestcycleLoopableStepGroupController extends TestcycleStepGroupController {

    private final ManualStepGroupReferenceWrapper m_step;
    private final List<TestcycleLoopRunController> m_loopRuns = new ArrayList<>();

    TestcycleLoopableStepGroupController(ManualStepGroupReferenceWrapper step, TestcycleStepGroupController parent, TestcycleManualTestcaseController parentTestcase) {
        super(step, parent, parentTestcase);

        // A loopable group is never the root, so a parent step group is required; it also gives
        // the step ID and nest level their prefix.
        if (parent == null) {
            throw new IllegalArgumentException("No parent specified");
        }
        
        m_step = step;
    }

    /**
     * Create a new loop of child steps
     */
    public TestcycleLoopRunController createNewLoopRun(String loopName) {
        // When iterations are created, we set this step to NA as it doesn't have status of it's own.
        // Child steps determine status through successful / failing iterations
        setNewStatus(TestcycleStepStatus.NA);

        // Create the run
        TestcycleLoopRunController newRun = createLoopRun(loopName);
        // Only structure listeners are told here; the NA status set above has already fired a
        // metadata change.
        fireStructureChanged();

        return newRun;
    }

    /**
     * Remove an iteration
     *
     * @param loopRun An iteration
     */
    public void removeRun(final TestcycleLoopRunController loopRun) {
        // Removing shifts the indexes of the later iterations, and their step IDs are derived from
        // position in the parent.
        m_loopRuns.remove(loopRun);

        // Remove stored results in the background
        m_context.getBackgroundTaskManager().executeTask("remove loop run", new Runnable() {
            @Override
            public void run() {
                // The step ID is read on the background thread, after the run left the list, so it
                // is computed from the run's state at that moment rather than when removal was
                // requested.
                m_resultManager.removeStep(loopRun.getStepID());
            }
        });

        // Notify listeners
        fireStructureChanged();
    }

    public String getLoopDescription() {
        return m_stepGroupModel.getLoopDescription();
    }

    @Override
    public int getStepCount() {
        try {
            // Counts the steps defined in the group model, not the created iterations, so this
            // stays the same however many runs exist.
            return m_step.getStepGroup().getSteps().size();
        } catch (ModelNotFoundException e) {
            m_context.reportException(Messages.MSG_COMPONENT_STEP_GROUP_NOT_FOUND, e);

            // Safe, conservative approach
            return 0;
        }
    }

    @Override
    public int getCompletedStepsPercentage() {
        int loopsRuns = m_loopRuns.size();
        int loopRunsPercent = 0;
        for (TestcycleLoopRunController run : m_loopRuns) {
            loopRunsPercent += run.getCompletedStepsPercentage();
        }

        // Plain average of the iterations with integer division; for example runs at 100, 50 and 0
        // give 150 / 3 = 50. With no iterations the group reports 0, so it never counts as
        // complete until at least one run exists.
        return loopsRuns > 0 ? loopRunsPercent / loopsRuns : 0;
    }

    @Override
    public List<? extends StepListItem> createListItems() {
        ArrayList<StepListItem> result = new ArrayList<>();
        result.add(new StepListItem.LoopableStepGroupHeaderItem(this));

        // Without iterations, placeholder rows show which steps an iteration would contain; they
        // are indented one level below this group.
        if (m_loopRuns.isEmpty()) {
            // no iterations create dummy items to hint about iterations
            try {
                int childNestLevel = getNestLevel() + 1;
                for (ManualStepWrapper childStep : m_step.getStepGroup().getSteps()) {
                    result.add(new StepListItem.DummyStepItem(childStep.getName(), childNestLevel));
                }
            } catch (ModelNotFoundException e) {
                Log.error("Unable to load model for a step group", e);

                // Safe, conservative approach
                result.clear();
            }
        } else {
            // create an item for each controller associated with this step
            for (TestcycleLoopRunController loopRun : m_loopRuns) {
                result.addAll(loopRun.createListItems());
            }
        }

        return result;
    }

    @Override
    public void loadStep() {
        // We don't have any status of our own. Our status will be determined by the sum of our iterations' statuses.
        m_status = TestcycleStepStatus.NA;

        // Notes are added to the iterations
        m_note = "";

        // Runs are rebuilt from stored child results, so reloading keeps the iterations recorded
        // in a prior session.
        loadLoopRuns();
    }

    /**
     * Load the iterations child steps and child steps of each iteration
     */
    protected void loadLoopRuns() {
        ScriptResultStep currentStep = m_resultManager.retrieveResultForStep(this);
        if (currentStep != null) {
            for (ScriptResultStep childStep : currentStep.getChildSteps()) {
                // The stored position becomes the run name, so reloaded runs are named by position
                // rather than by the name given at creation.
                createLoopRun(childStep.getPosition().toString());
            }
        }
    }

    /**
     * Create a single iteration
     */
    private TestcycleLoopRunController createLoopRun(String loopName) {
        TestcycleLoopRunController newLoopRun = new TestcycleLoopRunController(m_step, this, m_parentTestcase);

        // Name and NA status are set before loadStep, and loadStep may then replace the status
        // with the stored one.
        newLoopRun.setNewName(loopName);
        newLoopRun.setNewStatus(TestcycleStepStatus.NA);
        newLoopRun.loadStep();

        newLoopRun.addChangeListener(new TestcycleStepGroupController.TestcycleGroupChangeListener() {
            @Override
            public void stepMetadataChanged() {
                // Propagate to our listeners. Any change in metadata in this step representation, means we affected the
                // parent step representation
                fireMetadataChanged();
            }

            @Override
            public void structureChanged() {
                // Propagate to our listeners. Any change in structure in this step representation, means we affected the
                // parent step representation
                fireStructureChanged();
            }

            @Override
            public void stepProofsChanged(Collection<ScriptResultProof> proofs) {
            }
        });

        // Added to the list last, so the run is not in m_loopRuns while its own loadStep runs.
        m_loopRuns.add(newLoopRun);

        return newLoopRun;
    }
}
