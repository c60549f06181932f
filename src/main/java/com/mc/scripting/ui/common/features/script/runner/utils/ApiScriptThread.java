/*
 * Shared runner for API scripts. It configures a script helper from a run descriptor and executes
 * the script, or it runs a dynamic action after asking the user for any missing parameter values.
 * Both static methods return the ScriptResult directly and throw on script failure or
 * interruption, so subclass doRun methods decide what to store. The thread name passed to the
 * parent is the script name prefixed with "Run: ".
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.action.DynamicAction;
import com.mc.api.action.helper.ActionHelper;
import com.mc.api.device.Device;
import com.mc.api.device.helper.DeviceControlHelper;
import com.mc.api.script.IScript;
import com.mc.api.script.ScriptParameter;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.testcycle.helper.TestCycleHelper;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunDescriptor;
import com.mc.scripting.ui.common.views.components.dialogs.SetParametersDialog;

import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiScriptThread extends ProjectApiThread<ScriptResult>
{
	public ApiScriptThread(String projectName, String scriptName, ScriptingContext context)
	{
		super(projectName, "Run: " + scriptName, context);
	}

	/**
	 * Applies the descriptor to the helper in a fixed order: device control, script parameters,
	 * optional capture descriptor and run-from-here point, callbacks, test-cycle flags, then
	 * project version. It then executes the script on the calling thread. Descriptor parameters
	 * are set after anything the caller already put on the helper.
	 */
	public static ScriptResult executeScript(IScript script, ScriptHelper helper, final ScriptRunDescriptor runContext) throws ScriptFailureException, InterruptedException
	{
		// Set some helper properties
		helper.setDeviceControlHelper(new DeviceControlHelper()
		{
			@Override
			public boolean waitForDevice(Device device)
			{
				// Every device-control query answers false, whatever the device.
				return false;
			}
		});

		// Set the specified parameters on the helper
		for (Map.Entry<String, String> parameter : runContext.getScriptParameters().entrySet())
		{
			helper.setParameter(parameter.getKey(), parameter.getValue());
		}

		ScriptResultCaptureDescriptor captureDescriptor = runContext.getCaptureDescriptor();
		// A null capture descriptor or run-from-here point leaves the helper without that setting
		// rather than passing null.
		if (captureDescriptor != null)
		{
			helper.setCaptureDescriptor(captureDescriptor);
		}

		// Determine whether we are running from a certain point in the sequence
		Point runFromHere = runContext.getRunFromHere();
		if (runFromHere != null)
		{
			helper.setRunFromHere(runFromHere);
		}

		// Register all callbacks on the helper
		for (ScriptCallback callback : runContext.getCallbacks())
		{
			helper.addCallback(callback);
		}

		// Upload and append flags exist only on test-cycle helpers, so for other script types
		// these descriptor settings have no effect.
		if (helper instanceof TestCycleHelper)
		{
			((TestCycleHelper) helper).setSaveIncrementalResults(runContext.isUploadResults());
			((TestCycleHelper) helper).setAppendToLastResult(runContext.isAppendResult());
		}

		helper.setProjectVersion(runContext.getProjectVersion());

		return script.execute(helper);
	}

	/**
    * Prompts with a dialog for any parameter values that are not set,
    * then runs the dynamic action on the device.
    * @param action
    * @param actionPath
    * @param device
    * @param callbacks
    * @return ScriptResult
    */
	public static ScriptResult runDynamicActionOnDevice(DynamicAction action, String actionPath, Device device, final Collection<ScriptCallback> callbacks)
			throws ScriptFailureException, InterruptedException
	{
		ActionHelper helper = new ActionHelper();

		// Get the expected parameters
		boolean hasEmptyParams = false;
		// Stops at the first expected parameter whose string value is null or empty; one such
		// parameter is enough to prompt for the whole set.
		for (ScriptParameter<?> param : action.getExpectedParameters())
		{
			String value = param.getValueAsString();

			if (value == null || value.length() == 0)
			{
				hasEmptyParams = true;
				break;
			}
		}

		if (hasEmptyParams)
		{
			SetParametersDialog paramsDialog = new SetParametersDialog(action.getExpectedParameters());

			Map<String, String> updatedParameters;
			try
			{
				updatedParameters = paramsDialog.promptParameters();
			}
			catch (InterruptedException e)
			{
				// An interrupted prompt is treated like a cancelled one, so the interruption is
				// not rethrown from here.
				updatedParameters = null;
			}

			if (updatedParameters == null)
			{
				// Without parameter values the action is not executed. Instead, a NOT_COMPLETED
				// result with an empty map and the parameters-not-set message is returned.
				ScriptResult result = new ScriptResult(action.getName(), action.getProject().getID(), Long.MAX_VALUE, device.getID(), new HashMap<String, String>());
				result.setReturn(new ScriptReturn(null, ScriptReturn.ScriptReturnCode.NOT_COMPLETED, Messages.MSG_COMPONENT_PARAMETERS_NOT_SET));
				return result;
			}
			else
			{
				// Set the parameter(s) on the helper
				for (Map.Entry<String, String> parameter : updatedParameters.entrySet())
				{
					// Only values returned by the dialog reach the helper; when no parameter was
					// empty, the helper gets no parameters at all.
					helper.setParameter(parameter.getKey(), parameter.getValue());
				}
			}
		}

		helper.setPrimaryDevice(device);

		// Register all callbacks on the helper
		for (ScriptCallback callback : callbacks)
		{
			helper.addCallback(callback);
		}

		// No descriptor settings are applied on this path, only the device, any prompted
		// parameters and the callbacks.
		return action.execute(helper);
	}

}
