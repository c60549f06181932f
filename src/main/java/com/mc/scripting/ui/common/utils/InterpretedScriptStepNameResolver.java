package com.mc.scripting.ui.common.utils;

import com.mc.api.script.callback.ScriptCallback;
import com.mc.scripting.ui.common.views.RunnableListenerBase;

/**
 * Returns the name of the active step for an interpreted script that is running.
 */
public class InterpretedScriptStepNameResolver implements RunnableListenerBase.StepNameResolver {

	/** {@inheritDoc} */
	public String retrieveStepName(ScriptCallback.ScriptStepDescriptor step) {
		// A null step yields an empty name rather than null.
		if (step != null) {
			return step.getDisplayName();
		} else {
			return "";
		}
	}
}
