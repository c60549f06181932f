package com.mc.scripting.ui.common.utils;

import com.mc.api.util.NameUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Project;
import com.mc.obmodel.Testcycle;
import com.mc.obmodel.TestcycleDevice;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.models.TestcaseContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestcycleUtils
{
	/**
	 * Creates new {@link Testcycle} with specified values and assigns it to the specified {@link Project}
	 * 
	 * @param name Name of the testcycle, not null
	 * @param path Relative path of the testcycle or null for root folder
	 * @param description Description or null for no description
	 * @param testcases List of testcases to add to testcycle, not null
	 * @param devices Devices to create run test upon, not null
	 * @param customerID Id of the customer who initiates testcycle creation, positive
	 * @param project {@link Project} to assign the created testcycle to, not null
	 * @return Created testcycle 
	 */
	public static Testcycle createTestcycle(
		String name
		, String path
		, String description
		, List<TestcaseContainer> testcases
		, Collection<DeviceModel> devices
		, int customerID
		, Project project)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("No name specified");
		}
		if (testcases == null)
		{
			throw new IllegalArgumentException("No testcases specified");
		}
		if (devices == null)
		{
			throw new IllegalArgumentException("No devices specified");
		}
		if (customerID <= 0)
		{
			throw new IllegalArgumentException("Invalid customer ID specified: " + customerID);
		}
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		// Fields are set on the object the project created, and setProject is also called
		// explicitly on it.
		Testcycle newTestcycle = project.newTestcycle();
		newTestcycle.setName(name);
		newTestcycle.setPath(path);
		newTestcycle.setDescription(description);
		newTestcycle.setProject(project);
		newTestcycle.setStatus(TestcycleTestcaseStatus.NOT_STARTED.toString());
		newTestcycle.setCreatedByCustomerID(customerID);
		// setCreatedAt takes no value and is the last field set before device and testcase rows
		// are created.
		newTestcycle.setCreatedAt();
		
		// Maps each DeviceModel to its TestcycleDevice so every testcase row can reference the
		// device row made for it. Equal DeviceModels share one entry.
		Map<DeviceModel, TestcycleDevice> deviceObjects 
			= new HashMap<DeviceModel, TestcycleDevice>();
		for (DeviceModel device 
			: devices)
		{
			TestcycleDevice testcycleDevice = newTestcycle.newTestcycleDevice();
			testcycleDevice.setDeviceID(device.getDeviceID());
			deviceObjects.put(device, testcycleDevice);
		}
		
		// Creates one row per testcase and device pair. For example, 3 testcases and 2 devices
		// give 6 rows, with sequence numbers 0, 0, 1, 1, 2, 2.
		for (int number = 0; number < testcases.size(); number++)
		{
			TestcaseContainer testcase = testcases.get(number);
			// The script class is preferred over the relative path when present. Either way the
			// path is normalized before it is stored.
			String testcasePath = NameUtils.getNormalizedPath(testcase.getScriptClass() != null 
				? testcase.getScriptClass() : testcase.getRelativePath());
			for (DeviceModel device 
				: devices)
			{
				TestcycleDeviceTestcase deviceTestcase = newTestcycle.newTestcycleDeviceTestcase();
				deviceTestcase.setTestcycle(newTestcycle);
				deviceTestcase.setTestcycleDevice(deviceObjects.get(device));
				deviceTestcase.setTestcasePath(testcasePath);
				deviceTestcase.setSequenceNumber(number);
				deviceTestcase.setStatus(TestcycleTestcaseStatus.NOT_STARTED.toString());
			}
		}
		return newTestcycle;
	}
}
