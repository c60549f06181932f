/*
 * Flips a manual test case between ACTIVE and INACTIVE. The menu label is chosen once, at
 * construction, from the status at that moment. execute sets INACTIVE when the status is ACTIVE,
 * and ACTIVE for any other status.
 */
package com.mc.scripting.ui.manual.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.manual.controllers.ManualTestcaseController;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

import java.awt.event.ActionEvent;

public class ToggleTestcaseActiveState extends ScriptingActionBase {
    private static final long serialVersionUID = 1L;
    private final ManualTestcaseController m_testcase;

    public ToggleTestcaseActiveState(ManualTestcaseController testcase,
	    ScriptingContext context) {
	// createName runs before the field is set and also performs the null check. The label stays as
	// it is even after later status changes.
	super(context, createName(testcase));

	m_testcase = testcase;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mc.scripting.ui.common.actions.ScriptingActionBase#execute(java.awt.
     * event.ActionEvent)
     */
    @Override
    protected void execute(ActionEvent e) throws Exception {
	if (m_testcase.getStatus() == ManualTestcaseModel.TestcaseStatus.ACTIVE) {
	    m_testcase.setNewStatus(ManualTestcaseModel.TestcaseStatus.INACTIVE);
	} else {
	    // Any status other than ACTIVE, not only INACTIVE, becomes ACTIVE.
	    m_testcase.setNewStatus(ManualTestcaseModel.TestcaseStatus.ACTIVE);
	}
    }

    private static String createName(ManualTestcaseController testcase) {
	if (testcase == null) {
	    throw new IllegalArgumentException("No testcase specified");
	}
	if (testcase.getStatus() == ManualTestcaseModel.TestcaseStatus.ACTIVE) {
	    return "Make Inactive";
	} else {
	    return "Make Active";
	}
    }
}
