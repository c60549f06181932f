/*
 * Lookups for proofcenter objects: application controllers under a project, the application whose
 * test cycle matches a given one, and the customer's proof center package ID. The second builds on
 * the first by scanning the project's application controllers.
 */
package com.mc.scripting.ui.proofcenter.utils;

import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.util.Collection;

public class ProofcenterRetrievalUtils {

	public static Collection<CertificationApplicationController> retrieveProjectApplications(ProjectController project) {
		ControllerFilter filter = new ControllerFilter() {
			@Override
			public boolean include(Controller controller) {
				return controller instanceof CertificationApplicationController;
			}
		};

		// The filter admits only CertificationApplicationController instances, so the raw cast
		// yields a collection of that type.
		return (Collection)project.retrieveControllers(filter);
	}

	public static CertificationApplicationController retrieveApplicationController(TestcycleController testcycle) {
		// The test cycle's data object ID is matched against each application's test cycle ID; the
		// first match is returned, or null when none matches.
		int testcycleID = testcycle.getModel().getDataObjectID();
		for (CertificationApplicationController controller : retrieveProjectApplications(testcycle.getProject())) {
			if (controller.getTestcycleID() == testcycleID) {
				return controller;
			}
		}

		return null;
	}


	public static int findProofcenterPackageID(Customer customer) {
		if (customer == null) {
			throw new IllegalArgumentException("No customer specified");
		}

		CustomerPackageInstance[] packages = customer.getCustomerPackageInstances();
		// A null or empty package array, or no package whose name equals "Proof Center" ignoring
		// case, ends in -1; otherwise the first match's ID is returned.
		if (packages != null && packages.length > 0) {
			for (CustomerPackageInstance customerPackageInstance : packages) {
				PackageInstance packageInstance = customerPackageInstance.getPackageInstance();
				if (packageInstance != null && packageInstance.getName() != null && packageInstance.getName().equalsIgnoreCase("Proof Center")) {
					return packageInstance.getID();
				}
			}
		}

		return -1;
	}

	
}
