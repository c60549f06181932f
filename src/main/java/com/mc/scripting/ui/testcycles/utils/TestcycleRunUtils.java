package com.mc.scripting.ui.testcycles.utils;

import com.mc.api.script.ScriptReturn;
import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.testcycles.messages.AutomatedTestcycleResultMessage;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;

/**
 * A class providing some utility methods to assist with the running of automated testcycles.
 */
public class TestcycleRunUtils extends ScriptRunUtils
{
	/**
	 * Creates a UI message appropriate depending on what the run resulted in.
	 * If the run has an exception and did not complete or ended in error, it will create an exception message.
	 * If the result is null, an error message.
	 * Else, an automated testcycle message is returned with the result of the script.
	 * @param testcycle The testcycle that was run to produce the results.
	 * @param result The result object to report on. May be null.
	 * @param tabManager The tab manager for the UI with which to link any messages created.
	 * @param context The context within which to work.
	 * @return A UI message reflecting what the results of running a testcycle.
	 * Never returns null.
	 */
	public static UIMessage createResultMessage(TestcycleDescriptorModel testcycle, ScriptResult result, TabManager tabManager, ScriptingContext context)
	{
		// A null result yields an error message, so this method never returns null.
		if (result != null)
		{
			ScriptReturn scriptReturn = result.getReturn();
			// An exception message is produced only when a wrapped exception exists and the run
			// either did not complete or ended in error. An exception on a completed, non-error
			// run still gets a normal result message.
			if (scriptReturn.getWrappedException() != null &&
				(scriptReturn.isNotCompleted() || scriptReturn.isError()))
			{
				return createExceptionMessage(scriptReturn.getWrappedException(), tabManager, context);
			}

			return new AutomatedTestcycleResultMessage(testcycle, result, tabManager, context);
		}

		return new ErrorMessage("No results returned", context);
	}
}
