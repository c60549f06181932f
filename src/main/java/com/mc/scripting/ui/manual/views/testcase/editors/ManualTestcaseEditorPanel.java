package com.mc.scripting.ui.manual.views.testcase.editors;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.views.step_group.editors.ManualStepGroupEditorPanel;

/**
 * Panel representing the testcase.
 */
public class ManualTestcaseEditorPanel extends ManualStepGroupEditorPanel
{
	/** The serial version ID */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the ManualTestcaseEditorPanel class.
	 * 
	 * @param testcase		The testcase controller
	 * @param context		The scripting context
	 */
	public ManualTestcaseEditorPanel(final ManualStepGroupController testcase, final ScriptingContext context)
	{
		// All layout and behaviour come from the step group panel. The parameter is typed as the
		// general step group controller, so any step group controller is accepted here.
		super(testcase, context);
	}
}
