package com.mc.scripting.ui.testcycles.messages;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ui_messages.impl.ScriptResultMessage;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.ui.framework.components.tabs.TabManager;

/**
 * Notification that a testcycle has completed and the result of the execution is available.
 * 
 */
public class AutomatedTestcycleResultMessage extends ScriptResultMessage {
	private final TestcycleDescriptorModel m_testcycle;

	/**
	 * Create a new testcycle result message
	 * 
	 * @param testcycle
	 *            The testcycle that was run. Cannot be null
	 * @param result
	 *            Result of the test
	 * @param tabManager
	 *            Tab manager to use to open new tabs
	 * @param context
	 *            The context for this message
	 */
	public AutomatedTestcycleResultMessage(TestcycleDescriptorModel testcycle,
			ScriptResult result, TabManager tabManager, ScriptingContext context) {
		// The superclass constructor runs before the null check, so a null testcycle first reaches
		// the superclass and is only rejected afterwards.
		super(testcycle, result, tabManager, context);

		if (testcycle == null) {
			throw new IllegalArgumentException("No testcycle specified");
		}
		// Never null once construction succeeds, so callers of getTestcycle need no null check.
		m_testcycle = testcycle;
	}

	public TestcycleDescriptorModel getTestcycle() {
		return m_testcycle;
	}

	

}
