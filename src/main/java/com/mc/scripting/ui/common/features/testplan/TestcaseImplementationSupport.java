package com.mc.scripting.ui.common.features.testplan;

import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.testplan.messages.TestcaseDescriptionMessage;
import com.mc.scripting.ui.common.models.TestcaseContainer;

import org.apache.commons.lang.StringUtils;

/**
 * Defines the class that allows to retrieve the testcase implementation
 * descriptions
 */
public class TestcaseImplementationSupport {

	private ScriptingContext m_context;

	public TestcaseImplementationSupport(ScriptingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		m_context = context;
	}
	
	/**
	 * Retrieves testcase implementation description for the testcase
	 * @param testcase must not be <code>null</code>
	 * @return the implementation description or <code>null</code> if none
	 */
	public ProjectTestcaseDescription retrieveDescription(TestcaseContainer testcase) {
		if (testcase == null) {
			throw new IllegalArgumentException("No testcase specified");
		}

		// A blank guid can never match a description, so it returns null at once without reading
		// the project.
		String guid = testcase.getGuid();
		if (StringUtils.isBlank(guid)) {
			return null;
		}
		
		Project obProject = testcase.getProject().getObProject();
		// A linear scan that returns the first description whose testcase guid equals this one;
		// later duplicates are ignored.
		for (ProjectTestcaseDescription description : obProject.getProjectTestcaseDescriptions()) {
			if (guid.equals(description.getTestcaseGuid())) {
				return description;
			}
		}
		
		return null;
	}
	
	/**
	 * @param testcase must not be <code>null</code>
	 * @return <code>true</code> if the project supports testplan integration
	 */
	public boolean hasTestplanObjects(TestcaseContainer testcase) {
		if (testcase == null) {
			throw new IllegalArgumentException("No testcase specified");
		}
		
		Project obProject = testcase.getProject().getObProject();
		// Testplan support is keyed only on the backing project having a non-blank guid.
		return !StringUtils.isBlank(obProject.getGuid());
	}
	
	
	/**
	 * @param testcase must not be <code>null</code>
	 * @return the description message or <code>null</code> if the testcase has no description
	 */
	public TestcaseDescriptionMessage retrieveDescriptionMessage(TestcaseContainer testcase) {
		if (testcase == null) {
			throw new IllegalArgumentException("No testcase specified");
		}
		
		ProjectTestcaseDescription description = retrieveDescription(testcase);
		
		// A message is built only when a description is found, so callers get null, not an empty
		// message.
		return description != null ?
				new TestcaseDescriptionMessage(testcase, description, m_context) : null;
	}
	
}
