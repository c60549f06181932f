/*
 * Decides which Testcycle data objects belong to a project and wraps each accepted one in a
 * TestcycleModel. An object is recognised only when it is a Testcycle, belongs to the project's
 * ID, was created by the customer of the project's data access, is not archived and has a
 * certification application ID of 0. createModel rejects anything that is not a Testcycle, and it
 * also rejects a null project.
 */
package com.mc.scripting.ui.testcycles.models.scanners;

import com.mc.obmodel.DataObject;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.OBModelScanner;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;

/**
 * Creates a {@link TestcycleModel} for each recognised {@link com.mc.obmodel.Testcycle Testcycle}.
 */
public class TestcycleScanner implements OBModelScanner
{
	@Override
	public boolean isRecognizedObject(DataObject inputObject, ProjectModel project)
	{
		if (inputObject instanceof Testcycle)
		{
			Testcycle testcycle = (Testcycle)inputObject;

			// getOBProjectID() is unboxed with intValue(), so it must be non-null for any
			// Testcycle input.
			if (testcycle.getProjectID() == project.getOBProjectID().intValue() &&
				testcycle.getCreatedByCustomerID() == project.getObProject().getDataAccess().getCustomer().getID() &&
				! testcycle.getIsArchived() &&
				// Ensure test cycle not part of certification application
				testcycle.getCertificationApplicationID() == 0)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public ObjectBasedModel<?> createModel(DataObject inputObject, ProjectModel project)
	{
		if (! (inputObject instanceof Testcycle))
		{
			throw new IllegalArgumentException("Unsupported object: " + inputObject);
		}
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}

		TestcycleModel model = TestcycleModel.load((Testcycle) inputObject, project);
		return model;
	}
}
