/*
 * Extends the testcase editor with a scheduling page appended after the parameters page and any
 * testplan GUID page. On OK, it applies that page's values to the interpreted testcase controller
 * after the inherited parameter and GUID updates.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.testcases.pages.SchedulingPage;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

public class EditInterpretedTestcaseProperties extends EditTestcaseProperties {
	private static final long serialVersionUID = 1L;
	
	private final InterpretedTestcaseController m_testcase;
	
	public EditInterpretedTestcaseProperties(InterpretedTestcaseController testcase, ScriptingContext context) {
		super(testcase, context);
		m_testcase = testcase;
	}
	
	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e) {
		// The cast holds because the inherited method constructs an EditInstancePropertiesDialog.
		EditInstancePropertiesDialog dialog = (EditInstancePropertiesDialog) super.createEditDialog(e);		
		dialog.addPage(new SchedulingPage(m_testcase, m_context));		
		return dialog;
	}

	@Override
	protected void handleDialogDisposed(EditInstanceDialog dialog) {
		super.handleDialogDisposed(dialog);

		if (dialog.isOkClicked()) {
			EditInstancePropertiesDialog propertiesDialog = (EditInstancePropertiesDialog) dialog;
			SchedulingPage schedulingPage = propertiesDialog.getPage(SchedulingPage.class);
			
			ScheduleData scheduleData = schedulingPage.getScheduleData(); 
			// The enabled flag is always applied, but schedule data only when the page returns
			// some. A null result leaves the controller's schedule untouched.
			m_testcase.setSchedulingEnabled(schedulingPage.isSchedulingEnabled(), this);
			if (scheduleData != null) {				
				m_testcase.setScheduleData(scheduleData, this);
			}
		}
	}
}
