/*
 * Views the result of an automated test cycle run, saving it against its test cycle and opening it
 * by URL. Saving goes through a Callable that loads the Testcycle entity by ID and hands the
 * result to TestCycleResultManager. The result URL is built from the test cycle ID alone. An
 * upload flag, taken from the result and set once an upload is handled, answers isResultUploaded
 * for the base class.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultSaveCallback;
import com.mc.api.testcycle.TestCycleResultManager;
import com.mc.obmodel.TestResult;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ViewScriptResult;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.scripting.ui.testcycles.utils.TestcyclesURLBuilder;

import java.util.concurrent.Callable;

public class ViewAutomatedTestcycleResult extends ViewScriptResult 
{

    private static final long serialVersionUID = 1L;
    //----------------------------------------------------------------------------------------------------------------------
	//	Private Fields
	//----------------------------------------------------------------------------------------------------------------------
	private final TestcycleDescriptorModel m_testcycle;
	/**
	 * Overwritten in the constructor with the result's own upload state.
	 */
	private boolean m_isResultUploaded = false;
	
	//----------------------------------------------------------------------------------------------------------------------
	//	Constructors
	//----------------------------------------------------------------------------------------------------------------------
	public ViewAutomatedTestcycleResult(ScriptResult result, TestcycleDescriptorModel testcycle, ProjectModel project, ScriptingContext context) 
	{
		super(result, project, context);
		
		m_testcycle = testcycle;
		m_isResultUploaded = result.isUploaded();
	}
		
	//----------------------------------------------------------------------------------------------------------------------
	//	Protected Methods
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	protected Callable<TestResult> createSaveOperation(final ScriptResultSaveCallback saveCallback) {

		return new Callable<TestResult>() 
		{
			@Override
			public TestResult call() throws Exception 
			{
				// The saved result must be tied to a stored test cycle, so a missing one stops the
				// save with an exception.
				Testcycle testcycle = m_context.getDataAccess().findObject(Testcycle.class, m_testcycle.getTestcycleID());
				if (testcycle == null) {
					throw new RuntimeException("Programming error: no testcycle found for " + m_testcycle + "(ID " + m_testcycle.getTestcycleID() + ")");
				}

				// A fresh manager is made for each save and reports through the caller's callback.
				TestCycleResultManager resultManager = new TestCycleResultManager(m_context.getDataAccess(), null, saveCallback);

				resultManager.saveToDatabase(m_result, testcycle, null);

				// Always returns null; progress and completion are reported through saveCallback.
				return null;
			}
		};
	}	
		
	@Override
	protected String createResultURL(final String resultID) {

		// The resultID argument is not used: the link always points at the test cycle's automated
		// results.
		TestcyclesURLBuilder urlBuilder = new TestcyclesURLBuilder(m_context.getDataAccess().getMuser());
		return urlBuilder.buildAutomatedTestCycleResultUrl(m_testcycle.getTestcycleID());
	}
	
	@Override
	protected void handleResultsUploaded(final TestResult testResult) 
	{
		// The flag is set before the base handling runs, so isResultUploaded already reports true
		// while that handling runs.
		m_isResultUploaded = true;
		super.handleResultsUploaded(testResult);
	}
	
	@Override
	protected boolean isResultUploaded() 
	{
		return m_isResultUploaded;
	}	
}
