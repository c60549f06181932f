/*
 * Runs an executor script for one project on one device, on its own API thread. A separate latch
 * lets another thread wait until device resolution and script creation have finished. That thread
 * can then read the script through getExecutorScript while runExecutorScript keeps running here.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.executor.ExecutorScript;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

public class ExecutorScriptThread extends ApiScriptThread
{
	private final ProjectModel m_project;
	private final DeviceModel m_device;
	private final CountDownLatch m_scriptStartedLatch;
	private ExecutorScript		m_script;

	public ExecutorScriptThread(ProjectModel project, DeviceModel device, ScriptingContext context)
	{
		super(project.getName(), ExecutorScript.class.getName(), context);

		m_project = project;
		m_device = device;

		m_scriptStartedLatch = new CountDownLatch(1);

	}

	public void waitUntilExecutorScriptInitialized() throws InterruptedException
	{
		m_scriptStartedLatch.await();
	}

	public ExecutorScript getExecutorScript()
	{
		return m_script;
	}

	@Override
	protected void doRun() throws Exception
	{
		Device device;
		try
		{
			int mcd = m_device.getMCD();

			// If the device cannot be resolved, this throws, and the latch is still counted down
			// so waitUntilExecutorScriptInitialized returns with no script set.
			device = Device.get(mcd);

			m_script = new ExecutorScript(m_project);
		}
		finally
		{
			m_scriptStartedLatch.countDown();
		}
		// Reached only when the device resolved; a failure above propagates out of doRun after the
		// latch has been released.
		m_script.runExecutorScript(device);
	}

	@Override
	protected Collection<Device> getDevices()
	{
		Collection<Device> deviceList = new ArrayList<>();
		try
		{
			// The device is resolved again from its MCD for unlocking; if it cannot be found, the
			// list stays empty and nothing is unlocked.
			deviceList.add(Device.get(m_device.getMCD()));
		}
		catch (NoSuchDeviceException e)
		{
			Log.error(e);
		}

		return deviceList;

	}
}
