package com.mc.scripting.ui.testcycles.utils;

import com.mc.common.util.url.builders.ResultPortalURLBuilder;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.models.TestcycleModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility to build URLs required for viewing testcycle results.
 */
public class TestcyclesURLBuilder extends ResultPortalURLBuilder
{
	private static final String PARAM_TESTCYCLE_ID = "TestCycleId";
	private static final String PARAM_TESTCYCLE_NAME = "TestCycleName";

	public TestcyclesURLBuilder(Muser user)
	{
		super(user);
	}

	/**
	 * Build a URL for viewing the results of a manual test cycle.
	 * @param testcycle The testcycle to find details for.
	 * @return A URL pointing to the page to display the specified results.
	 */
	public String buildManualTestCycleResultUrl(TestcycleModel testcycle)
	{
		// The project taken from the model must be non-null and have an OB project ID, or unboxing
		// it throws.
		if (testcycle == null) {throw new IllegalArgumentException("No testcycle specified");}

		ProjectModel project = testcycle.getProject();

		return buildManualTestCycleResultUrl(
			testcycle.getDataObjectID(),
			testcycle.getName(),
			project.getOBProjectID().intValue(),
			project.getName());
	}

	/**
	 * Build a URL for viewing the results of a manual test cycle.
	 * @param testcycleID The database ID of the testcycle.
	 * @param testcycleName  The name of the testcycle to find details for.
	 * @param projectID The database ID of the project to associate the results with.
	 * @param projectName The name of the project.
	 * @return A URL pointing to the page to display the specified results.
	 */
	public String buildManualTestCycleResultUrl(int testcycleID, String testcycleName, int projectID, String projectName)
	{
		String baseURL;
		Map<String, String> parameters = new HashMap<String, String>();

		// User credentials go into the same map as the page parameters, so parameter names must
		// not clash with credential keys.
		populateUserCredentials(parameters);

		// Store this info
		parameters.put("ProjectId", String.valueOf(projectID));
		parameters.put("ProjectName", projectName);
		parameters.put(PARAM_TESTCYCLE_ID, String.valueOf(testcycleID));
		parameters.put(PARAM_TESTCYCLE_NAME, testcycleName);

		// The index value differs between pages: this page uses "1;0" and the automated results
		// page uses "0;1".
		parameters.put("index", "1;0");

		String parametersString = buildParameterString(parameters);

		baseURL = buildBaseURL("MTCM", "TestCycleReview.aspx");

		// All parameters, including the names, are passed through appendAndEncryptParameters, not
		// as a plain query string.
		return appendAndEncryptParameters(baseURL, parametersString);
	}


	/**
	 * Build a URL for viewing the results of an automated test cycle.
	 * @param testcycleID The database ID of the testcycle to find details for.
	 * @return A URL pointing to the page to display the specified results.
	 */
	public String buildAutomatedTestCycleResultUrl(int testcycleID)
	{
		String baseURL;
		Map<String, String> parameters = new HashMap<String, String>();

		populateUserCredentials(parameters);

		// Store this info
		parameters.put(PARAM_TESTCYCLE_ID, String.valueOf(testcycleID));

		parameters.put("index", "0;1");

		String parametersString = buildParameterString(parameters);

		// No folder segment is passed for this page, unlike the manual review page, which uses
		// "MTCM".
		baseURL = buildBaseURL(null, "ResultsByProject.aspx");

		return appendAndEncryptParameters(baseURL, parametersString);
	}
}
