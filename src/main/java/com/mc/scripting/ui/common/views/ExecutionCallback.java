/*
 * Base type for three result callbacks: actions report a ScriptResult, states report pass or fail
 * as a boolean, and test cases report a ScriptResult through single-device and multi-device
 * overloads.
 */
package com.mc.scripting.ui.common.views;

import com.mc.api.action.Action;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.state.State;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;

public interface ExecutionCallback
{
	public interface ActionExecutionCallback extends ExecutionCallback
	{
		public void notifyResult(	Action action,
									ScriptResult scriptStatus);
	}

	public interface StateExecutionCallback extends ExecutionCallback
	{
		public void notifyResult(	State state,
									boolean isPassed);
	}

	public interface TestCaseExecutionCallback extends ExecutionCallback
	{
		public void notifyResult(	TestCase testCase,
									ScriptResult scriptStatus);

		public void notifyResult(	MultiDeviceTestCase testCase,
									ScriptResult scriptStatus);
	}
}
