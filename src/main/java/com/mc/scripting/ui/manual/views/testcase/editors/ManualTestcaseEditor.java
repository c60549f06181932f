/*
 * Testcase editor that adds no behaviour of its own: it hands the testcase controller and
 * scripting context straight to the step group editor, which does all the editing work.
 */
package com.mc.scripting.ui.manual.views.testcase.editors;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.manual.controllers.ManualTestcaseController;
import com.mc.scripting.ui.manual.views.step_group.editors.ManualStepGroupEditor;

/**
 * Scripting testcase editor.
 */
public class ManualTestcaseEditor extends ManualStepGroupEditor
{
	/** The serial version ID */
	private static final long serialVersionUID = 1L;

	public ManualTestcaseEditor(final ManualTestcaseController testcase, final ScriptingContext context)
	{
		super(testcase, context);
	}
}
