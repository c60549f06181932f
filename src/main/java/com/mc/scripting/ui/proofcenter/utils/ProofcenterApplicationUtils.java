/*
 * Builds a new test cycle for a certification application from its project: all test case
 * containers in the project sorted by name, plus each project device the device manager knows. It
 * is called from CertificationApplicationModel's lazy load inside a data operation, and the
 * returned test cycle is tied to the certification application by its ID.
 */
package com.mc.scripting.ui.proofcenter.utils;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.TestcycleUtils;
import com.mc.scripting.ui.proofcenter.models.CertificationApplicationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProofcenterApplicationUtils {

	/**
	 * Orders by String.compareTo on names, which is case-sensitive, so "Zeta" sorts before
	 * "alpha".
	 */
	private static final Comparator<TestcaseContainer> s_testcaseComparator = new Comparator<TestcaseContainer> () {
		@Override
		public int compare(TestcaseContainer o1, TestcaseContainer o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	public static Testcycle createTestcycleForApplication(CertificationApplicationModel application, ScriptingContext context) {
		if (application == null) {
			throw new IllegalArgumentException("No application specified");
		}

		ProjectModel project = application.getProject();
		String name = application.getName();
		List<TestcaseContainer> testcases = retrieveTestcases(project);
		Collection<DeviceModel> devices = retrieveDevices(project, context);

		String description = "application run " + name; 
		// The customer ID is read through the binary's data access, not from the context.
		int customerID = application.getDataObject().getDataAccess().getCustomer().getID();
		// The application name doubles as the test cycle name, and the description is that name
		// prefixed with "application run ".
		Testcycle testcycle = TestcycleUtils.createTestcycle(name, null, description, testcases, devices, customerID, project.getObProject());

		// link the testcycle to the certification application
		testcycle.setCertificationApplicationID(application.getDataObject().getCertificationApplicationID());
		
		return testcycle;
	}
	
	private static Collection<DeviceModel> retrieveDevices(ProjectModel project, ScriptingContext context) {
		DeviceModelManager deviceManager = context.getDeviceManager();
		
		Collection<DeviceModel> result = new ArrayList<DeviceModel>();
		// MCDs the device manager does not resolve are dropped, so the device list can be shorter
		// than the project's MCD list.
		for (Integer mcd : project.getDeviceMCDs()) {
			DeviceModel device = deviceManager.getDevice(mcd);
			if (device != null) {
				result.add(device);
			}
		}
		
		return result;
	}
	
	private static List<TestcaseContainer> retrieveTestcases(ProjectModel project) {
		// The filter keeps only TestcaseContainer instances, which is what makes this unchecked
		// cast hold.
		Collection<TestcaseContainer> testcases = (Collection<TestcaseContainer>) project.retrieveModels(new ModelFilter() {
			@Override
			public boolean include(ContainerModel model) {
				return model instanceof TestcaseContainer;
			}
		});

		// sort by name 
		List<TestcaseContainer> result = new ArrayList<TestcaseContainer>(testcases);
		Collections.sort(result, s_testcaseComparator);
		
		return result;
	}
}
