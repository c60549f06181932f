/*
 * Represents a group of steps: either the root built from a whole test case model or a step group
 * referenced from the model. loadStep loads the group's own saved state and then creates one child
 * controller per model step. A child is a plain step, a nested group, or a loopable group. One
 * shared listener re-fires each child's metadata and structure events from this group, so changes
 * bubble up to the testcase controller. Completion, "has status" and success are all computed
 * recursively from the children and not stored.
 */
package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list.StepListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TestcycleStepGroupController extends TestcycleStepController {

    /**
     * Structure events report that a group's set of displayed children changed, for example when a
     * loop run is added or removed.
     */
    public interface TestcycleGroupChangeListener extends TestcycleStateChangeListener {
        void structureChanged();
    }

    protected final TestcycleStepGroupController m_parent;
    protected final ManualTestcaseModel m_testcaseModel;
    protected final ManualStepGroupReferenceWrapper m_stepGroupModel;
    protected final String m_name;
    protected final List<TestcycleStepController> m_childSteps = new ArrayList<>();
    /**
     * This is set when a referenced group's model cannot be found. It makes an empty group count
     * as 0 percent complete and as unsuccessful.
     */
    private boolean m_childStepsMissing = false;

    /**
     * This hides the step-level listener set and holds only group listeners, so it is used for
     * structure events alone.
     */
    protected final ListenerSupport<TestcycleGroupChangeListener> m_listeners = new ListenerSupport<>("step group listeners");

    /**
     * Construct a fake root controller
     */
    public TestcycleStepGroupController(ManualTestcaseModel testcaseModel, TestcycleManualTestcaseController parentTestcase) {
        // The root has no step model, so m_step is null and its name comes from the test case
        // model instead.
        super(null, null, parentTestcase);

        m_parent = null;

        m_testcaseModel = testcaseModel;
        m_stepGroupModel = null;
        m_name = testcaseModel.getName();
    }

    /**
     * Construct a real step group controller
     */
    public TestcycleStepGroupController(ManualStepGroupReferenceWrapper stepGroup, TestcycleStepGroupController parentStepGroup, TestcycleManualTestcaseController parentTestcase) {
        super(stepGroup, parentStepGroup, parentTestcase);

        m_parent = parentStepGroup;

        m_name = stepGroup.getName();
        m_testcaseModel = null;
        m_stepGroupModel = stepGroup;
    }

    public int getStepCount() {
        return m_childSteps.size();
    }

    public List<TestcycleStepController> getSteps() {
        return CollectionUtils.copySyncronous(m_childSteps);
    }

    public void addChangeListener(TestcycleGroupChangeListener listener) {
        // The listener is registered in both sets: the step-level set delivers metadata and proof
        // events, and this set delivers structure events.
        super.addChangeListener(listener);
        m_listeners.addListener(listener);
    }

    public int indexOf(TestcycleStepController testcycleStepController) {
        return m_childSteps.indexOf(testcycleStepController);
    }

    /**
     * Nested groups are flattened in order into one list, and each leaf step adds one item. A
     * plain group adds no header item of its own.
     */
    public List<? extends StepListItem> createListItems() {
        List<StepListItem> result = new ArrayList<>();

        for (TestcycleStepController child : m_childSteps) {
            if (child instanceof TestcycleStepGroupController) {
                TestcycleStepGroupController childStepGroup = (TestcycleStepGroupController) child;
                result.addAll(childStepGroup.createListItems());
            } else {
                result.add(child.createStepListItem());
            }
        }

        return result;
    }

    /**
     * @return true if all steps that do not have status on their own (a step group) have all steps with status
     */
    public boolean allStepsHaveStatus() {
        int completedPercentage = getCompletedStepsPercentage();
        // The percentage is an integer, so only exactly 100 passes.
        return completedPercentage > 99;
    }

    /**
     * @return True if at least one leaf step have status
     */
    public boolean someStepsHaveStatus() {
        int completedPercentage = getCompletedStepsPercentage();
        return completedPercentage > 0;
    }

    /**
     * @return a number between 0 and 100 denoting what percentage of children have been executed
     */
    public int getCompletedStepsPercentage() {
        // Get statuses for all children
        int totalChildren = 0;
        int completedChildren = 0;
        int totalGroups = 0;
        int groupsPercent = 0;
        // Leaf steps and nested groups are counted separately: a leaf counts as done when it has a
        // status, and a group contributes its own recursive percentage.
        for (TestcycleStepController child : m_childSteps) {
            if (child instanceof TestcycleStepGroupController) {
                totalGroups++;

                TestcycleStepGroupController childGroup = (TestcycleStepGroupController) child;
                groupsPercent += childGroup.getCompletedStepsPercentage();
            } else {
                totalChildren++;

                if (child.hasStatus()) {
                    completedChildren++;
                }
            }
        }

        // Average percentages of child groups and of leaf steps
        int childGroupPrecent = totalGroups > 0 ? groupsPercent / totalGroups : 0;
        int childPercent = totalChildren > 0 ? Math.round(completedChildren * (100f / totalChildren)) : 0;

        int result = 0;
        if (totalGroups > 0) {
            result += childGroupPrecent;
        }

        if (totalChildren > 0) {
            result += childPercent;
        }

        // With both kinds present, the two averages get equal weight whatever the counts. For
        // example, groups averaging 50 and leaves at 33 give (50+33)/2 = 41.
        if (totalChildren > 0 && totalGroups > 0) {
            result = result / 2;
        } else if (totalChildren == 0) {
            if (totalGroups > 0) {
                result = childGroupPrecent;
            } else {
                // A group with no children counts as fully complete, unless its steps could not be loaded.
                result = m_childStepsMissing ? 0 : 100;
            }
        }

        return result;
    }

    public boolean allStepsSuccessful() {
        // The check starts false when the group's steps are missing. Every child is still visited.
        // Any leaf whose status is not PASS or NA makes the result false, including a leaf with no
        // status or with NONE.
        boolean allStepsSuccessful = !m_childStepsMissing;
        for (TestcycleStepController child : m_childSteps) {
            if (child instanceof TestcycleStepGroupController) {
                TestcycleStepGroupController childStepGroup = (TestcycleStepGroupController) child;
                allStepsSuccessful &= childStepGroup.allStepsSuccessful();
            } else {
                boolean stepSuccessful = child.getStatus() == TestcycleStepStatus.PASS;
                boolean stepNA = child.getStatus() == TestcycleStepStatus.NA;
                allStepsSuccessful &= (stepSuccessful || stepNA);
            }
        }

        return allStepsSuccessful;
    }

    @Override
    public boolean hasStatus() {
        // A group has a status only when every step below it has one, so a partly done group does
        // not count as done.
        return allStepsHaveStatus();
    }

    @Override
    public String getStepID() {
        // m_parent and m_parentStepGroup come from the same constructor argument. The root's ID is
        // therefore the empty string, and a child's ID adds ":" and its index.
        String parentId = m_parent != null ? m_parent.getStepID() : "";

        if (m_parentStepGroup != null) {
            int currentIndex = m_parentStepGroup.indexOf(this);
            return parentId + ":" + currentIndex;
        } else {
            // This is the root step group
            return parentId;
        }
    }

    @Override
    public void loadStep() {
        // The group's own status, note and reviewer comments are read before its children are
        // created.
        super.loadStep();

        // Load all children
        if (m_testcaseModel != null) {
            loadChildSteps(m_testcaseModel.getSteps());
        } else if (m_stepGroupModel != null) {
            // The flag is cleared on each load, so a group whose model appears later is no longer
            // treated as missing.
            m_childStepsMissing = false;
            try {
                loadChildSteps(m_stepGroupModel.getStepGroup().getSteps());
            } catch (ModelNotFoundException e) {
                Log.error("Unable to load child steps", e);
                m_childStepsMissing = true;
            }
        }
    }

    @Override
    public String getName() {
        return m_name;
    }

    protected void loadChildSteps(List<ManualStepWrapper> steps) {
        // Add UI-level listener for all children
        TestcycleGroupChangeListener listener = new TestcycleGroupChangeListener() {
            @Override
            public void stepMetadataChanged() {
                fireMetadataChanged();
            }

            @Override
            public void structureChanged() {
                fireStructureChanged();
            }

            @Override
            public void stepProofsChanged(Collection<ScriptResultProof> proofs) {
            }
        };

        // Create descendants for each child step
        for (ManualStepWrapper step : steps) {
            TestcycleStepController newChildStep;
            if (step instanceof ManualStepGroupReferenceWrapper) {
                ManualStepGroupReferenceWrapper stepGroup = (ManualStepGroupReferenceWrapper) step;
                // Loopable groups build loop runs from saved results instead of a fixed list of
                // child steps.
                if (stepGroup.isLoopable()) {
                    newChildStep = new TestcycleLoopableStepGroupController(stepGroup, this, m_parentTestcase);
                } else {
                    newChildStep = new TestcycleStepGroupController(stepGroup, this, m_parentTestcase);
                }

                ((TestcycleStepGroupController) newChildStep).addChangeListener(listener);
            } else {
                newChildStep = new TestcycleStepController(step, this, m_parentTestcase);
                newChildStep.addChangeListener(listener);
            }

            // The child is added before loadStep, so its index in m_childSteps, which getStepID
            // depends on, is already set while it loads.
            m_childSteps.add(newChildStep);

            // Initialize the step controller
            newChildStep.loadStep();
        }
    }

    /**
     * Structure events go only to group listeners registered through the group overload of
     * addChangeListener.
     */
    protected void fireStructureChanged() {
        m_listeners.fire(new ListenerSupport.FireOp<TestcycleGroupChangeListener>() {
            @Override
            public void fire(TestcycleGroupChangeListener listener) {
                listener.structureChanged();
            }
        });
    }
}
