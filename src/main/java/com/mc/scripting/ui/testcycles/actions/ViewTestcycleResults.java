/*
 * Action that opens the manual result page of a test cycle in the system browser. The page URL is
 * built from the controller's model for the current user, logged, and then handed to
 * BrowserControl.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.utils.TestcyclesURLBuilder;

import java.awt.event.ActionEvent;

public class ViewTestcycleResults extends ScriptingActionBase 
{

    private static final long serialVersionUID = 1L;

	//----------------------------------------------------------------------------------------------------------------------
	//	Private Fields
	//----------------------------------------------------------------------------------------------------------------------
	private final TestcycleController m_testcycle;
	
	
	//----------------------------------------------------------------------------------------------------------------------
	//	Constructors
	//----------------------------------------------------------------------------------------------------------------------
	public ViewTestcycleResults(final TestcycleController testcycle, final ScriptingContext context) 
	{
		super(context, Messages.MSG_COMPONENT_MARK_NOT_APPLICABLE_2);
		// A null controller is rejected at construction, since execute needs its model to build
		// the URL.
		if (testcycle == null) 
		{
			throw new IllegalArgumentException("No testcycle specified");
		}

		m_testcycle = testcycle;
	}
		
	//----------------------------------------------------------------------------------------------------------------------
	//	Protected Methods
	//----------------------------------------------------------------------------------------------------------------------
	protected void execute(final ActionEvent e) throws Exception 
	{
		TestcyclesURLBuilder urlBuilder = new TestcyclesURLBuilder(m_context.getDataAccess().getMuser());
		// The URL is rebuilt on each execution from the controller's current model, so it follows
		// any change in the model.
		String url = urlBuilder.buildManualTestCycleResultUrl(m_testcycle.getModel());

		Log.debug3("ViewTestcycleResults", "Following URL: " + url);

		BrowserControl.displayURL(url);
	}
}
