/*
 * Runs one compiled script class on the devices chosen in a run descriptor and stores its
 * ScriptResult for whoever waits on the thread. doRun loads the class and turns the descriptor's
 * device MCDs into a map keyed by role. It then branches on the class's API type: test cases,
 * multi-device test cases, actions and test cycles each get a matching helper carrying the
 * "Primary" device and go through executeScript. getDevices resolves the same MCDs again so that
 * device cleanup can unlock them after the run.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.action.Action;
import com.mc.api.action.DynamicAction;
import com.mc.api.action.helper.ActionHelper;
import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.api.testcase.TestCase;
import com.mc.api.testcase.helper.MultiDeviceTestCaseHelper;
import com.mc.api.testcase.helper.TestCaseHelper;
import com.mc.api.testcycle.TestCycle;
import com.mc.api.testcycle.helper.TestCycleHelper;
import com.mc.common.Log;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunDescriptor;
import com.mc.scripting.ui.common.models.ScriptContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ApiRunClassThread extends ApiScriptThread
{
	private final ScriptContainer m_script;
	private final ScriptRunDescriptor m_runDescriptor;

	public ApiRunClassThread(ScriptContainer script, ScriptRunDescriptor runDescriptor, ScriptingContext context)
	{
		super(script.getProject().getName(), script.getName(), context);

		m_script = script;
		m_runDescriptor = runDescriptor;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void doRun() throws Exception
	{
		Class<?> scriptClass = loadScriptClass(m_script);
		Map<String, Device> devices = resolveDevices(m_runDescriptor.getDeviceMCDs());

		ScriptResult result;
		// The type checks run in this order, so a class matching more than one API type takes the
		// first matching branch. Any other class ends in an IllegalArgumentException thrown out of
		// doRun.
		if (TestCase.class.isAssignableFrom(scriptClass))
		{
			TestCase testCase = TestCase.get(scriptClass.getName());
			// A descriptor without a "Primary" entry leaves this null, and it is handed to the
			// helper as is.
			Device primaryDevice = devices.get("Primary");

			TestCaseHelper helper = new TestCaseHelper();
			
			// These parameters go on the helper before executeScript applies the descriptor's own
			// script parameters, so descriptor values are set after them.
			if(CommonUtils.isMAMMode()) {
				try {
					helper.setParameter("STUDIO_SCRIPT_RUN", Boolean.toString(true));
					if(m_runDescriptor.isTimerConsistencyEnabled()) {
						helper.setParameter("TIMER_ENABLED", Boolean.toString(true));
					}else {
						helper.setParameter("TIMER_ENABLED", Boolean.toString(false));
					}
					helper.setParameter("STUDIO_SCRIPT_RUN", Boolean.toString(true));
					String prjtAbsolutePath = m_script.getProject().getAbsolutePath();
					final String scriptClassName = scriptClass.getName();
					// For a class pkg.sub.Login in a project at C:\work\proj, the package part
					// pkg.sub becomes pkg\sub and TEST_CASE_DIR becomes C:\work\proj\src\pkg\sub.
					String testCasePath = scriptClassName.substring(0,scriptClassName.lastIndexOf("."));
					testCasePath = testCasePath.replace(".", "\\");
					final String testCaseDir = prjtAbsolutePath + "\\src\\"+testCasePath;
					helper.setParameter("TEST_CASE_DIR", testCaseDir);
				} catch (Exception ex) {
					Log.error("Exception: "+ ex);
				}
				
			}
		

			helper.setPrimaryDevice(primaryDevice);

			result = executeScript(testCase, helper, m_runDescriptor);
		}
		else if (MultiDeviceTestCase.class.isAssignableFrom(scriptClass))
		{
			MultiDeviceTestCase testCase = MultiDeviceTestCase.get(scriptClass.getName());
			Device primaryDevice = devices.get("Primary");
			MultiDeviceTestCaseHelper helper = new MultiDeviceTestCaseHelper();

			helper.setPrimaryDevice(primaryDevice);

			// Remove the primary device and add the remaining ones as secondary devices
			devices.remove("Primary");
			// The map is modified after the primary device has already been handed to the helper.
			// Each remaining entry becomes a secondary device under its own role key.
			for (Map.Entry<String, Device> entry : devices.entrySet())
			{
				helper.setSecondaryDevice(entry.getKey(), entry.getValue());
			}

			result = executeScript(testCase, helper, m_runDescriptor);
		}
		else if (Action.class.isAssignableFrom(scriptClass))
		{
			Action action = Action.get(scriptClass.getName());
			Device device = devices.get("Primary");

			// All "Dynamically" created actions will be treated the same in the Debug UI
			if (action instanceof DynamicAction)
			{
				// Dynamic actions bypass executeScript, so only the descriptor's callbacks reach
				// them. Script parameters, capture, run-from-here and project version are not
				// applied.
				result = runDynamicActionOnDevice((DynamicAction) action, scriptClass.getName(), device, m_runDescriptor.getCallbacks());
			}
			else
			{
				ActionHelper helper = new ActionHelper();
				helper.setPrimaryDevice(device);

				result = executeScript(action, helper, m_runDescriptor);
			}
		}
		
		else if(TestCycle.class.isAssignableFrom(scriptClass)) 
	    {
	    	TestCycle testcycle = TestCycle.get(scriptClass.getName());
            Device device  = devices.get("Primary");
            
			TestCycleHelper helper = new TestCycleHelper();
			helper.setPrimaryDevice(device);
			result = executeScript(testcycle, helper, m_runDescriptor);
	    }
		
		else
		{
			throw new IllegalArgumentException("Provided class is not a testcase: " + scriptClass);
		}

		// Reached only when the chosen branch returned normally; an exception from execution
		// leaves the result unset.
		m_result.set(result);
	}

	@Override
	protected Collection<Device> getDevices()
	{
		Collection<Device> devices = new ArrayList<>();
		// With no descriptor or no device map, no devices are returned and none get unlocked. An
		// MCD that no longer resolves is logged and skipped, so the remaining devices are still
		// returned.
		if (m_runDescriptor != null && m_runDescriptor.getDeviceMCDs() != null)
		{
			for (Integer deviceMCD : m_runDescriptor.getDeviceMCDs().values())
			{
				try
				{
					devices.add(Device.get(deviceMCD));
				}
				catch (NoSuchDeviceException e)
				{
					Log.error(e);
				}
			}
		}
		return devices;
	}
}
