/*
 * Connects a manual test case model to a tree of step controllers and derives the test case's
 * status and progress from that tree. The constructor builds a root step group, which loads every
 * step's saved state, and only then attaches a listener to it. After that, any metadata or
 * structure change that bubbles up from a step runs handleChildStatusUpdate. That method
 * recomputes the status from the root group's completion percentage and success check, saves the
 * status only when it changed, and fires a progress update every time.
 */
package com.mc.scripting.ui.testcycles.controllers;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.manual.utils.StepGroupUtils;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.TestcycleManualTestcasePanel;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TestcycleManualTestcaseController extends TestcycleDeviceTestcaseController {
    protected ManualTestcaseModel m_testcaseModel;
    protected final TestcycleStepGroupController m_rootStepGroup;

    public TestcycleManualTestcaseController(ManualTestcaseModel testcaseModel, TestcycleDeviceTestcase deviceTestcase, TestcycleController testcycle, ScriptingContext context) {
        super(testcaseModel, deviceTestcase, testcycle, context);
        m_testcaseModel = testcaseModel;

        // The root group is built last because child step controllers call getContext and
        // getResultManager on this testcase inside their constructors, so the state those return
        // must already exist.
        m_rootStepGroup = loadRootStepGroup(testcaseModel);
    }

    public TestcycleStepGroupController getRootStepGroup() {
        return m_rootStepGroup;
    }

    @Override
    public JComponent createDetailsComponent() {
        StringBuffer details = new StringBuffer("<html>");

        details.append("<h3>").append(getName()).append("</h3>");
        details.append(StepGroupUtils.createStepsHtml(m_testcaseModel.getSteps()));

        return new ControllerDetailsPanel(details.toString());
    }

    /**
     * A testcase whose status is NA reports 100. Any other status delegates to the root group,
     * where, for example, 2 of 4 finished leaf steps give 50.
     */
    @Override
    public int getPercentComplete() {
        // If this test case is skipped, then it counts as complete
        if (m_currentStatus != TestcycleTestcaseStatus.NA) {
            return m_rootStepGroup.getCompletedStepsPercentage();
        }

        return 100;
    }

    @Override
    protected JPanel doCreateTestcasePanel(TestcycleRuntimeModel model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        return new TestcycleManualTestcasePanel(this, model);
    }

    /**
     * Handles cases when a child's status may have been updated
     */
    protected void handleChildStatusUpdate() {
        // Now update status for the testcase
        TestcycleTestcaseStatus newStatus;
        // This is true only when the root percentage reaches exactly 100, so 2 of 3 finished
        // leaves (67) gives IN_PROGRESS and not a final status.
        boolean allStepsHaveStatus = m_rootStepGroup.allStepsHaveStatus();
        if (allStepsHaveStatus) {
            // Leaf steps marked NA count as successful together with PASS, while a group whose
            // steps could not be loaded makes the result FAIL.
            boolean allSuccess = m_rootStepGroup.allStepsSuccessful();
            if (allSuccess) {
                newStatus = TestcycleTestcaseStatus.SUCCESS;
            } else {
                newStatus = TestcycleTestcaseStatus.FAIL;
            }

            // This is called on every update that reaches this branch, even when the computed
            // status matches the current one.
            handleAllChildrenHaveStatus(allSuccess);
        } else {
            boolean someStepsHaveStatus = m_rootStepGroup.someStepsHaveStatus();
            if (someStepsHaveStatus) {
                newStatus = TestcycleTestcaseStatus.IN_PROGRESS;
            } else {
                newStatus = TestcycleTestcaseStatus.NOT_STARTED;
            }
        }

        // setNewStatus runs only on a real change, so repeated child events with the same outcome
        // do not save or notify again.
        if (newStatus != m_currentStatus) {
            setNewStatus(newStatus);
        }

        // The progress may have changed. Fire update
        fireProgressUpdated();
    }

    ScriptingContext getContext() {
        return m_context;
    }

    private TestcycleStepGroupController loadRootStepGroup(ManualTestcaseModel testcaseModel) {
        // The root group has no step model and no parent group, so its step ID is the empty string
        // and its nest level is 1.
        TestcycleStepGroupController result = new TestcycleStepGroupController(testcaseModel, this);
        result.loadStep();

        // The listener is attached after loadStep, so handleChildStatusUpdate reacts only to
        // changes made after the initial load.
        result.addChangeListener(new TestcycleStepGroupController.TestcycleGroupChangeListener() {
            @Override
            public void stepMetadataChanged() {
                handleChildStatusUpdate();
            }

            @Override
            public void structureChanged() {
                handleChildStatusUpdate();
            }

            // Proof changes do not affect status or progress, so they are ignored here.
            @Override
            public void stepProofsChanged(Collection<ScriptResultProof> proofs) {
            }
        });

        return result;
    }
}
