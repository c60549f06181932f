/*
 * Adds a scheduling page after the pages built by the multi-device testcase editor. On OK, it
 * pushes the page's schedule data and then its enabled flag to the interpreted testcase
 * controller, passing this action along with each value. The inherited disposal handling for
 * parameters, GUID and device slots runs first.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.testcases.pages.SchedulingPage;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

public class EditInterpretedMultiDeviceTestcaseProperties extends EditMultiDeviceTestcaseProperties {
	private static final long serialVersionUID = -2001942279369855043L;

	/**
	 * Typed as the interpreted testcase controller, which carries the scheduling setters. The
	 * multi-device controller given to the constructor is stored here.
	 */
	private final InterpretedTestcaseController m_testcase;

	public EditInterpretedMultiDeviceTestcaseProperties(InterpretedMultiDeviceTestcaseController testcase,
			ScriptingContext context) {
		super(testcase, context);
		m_testcase = testcase;
	}
	
	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e) {
		// The cast holds because the inherited chain ends in a method that constructs an
		// EditInstancePropertiesDialog.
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
			
			// Schedule data goes to the controller exactly as the page returns it, ahead of the
			// enabled flag.
			m_testcase.setScheduleData(schedulingPage.getScheduleData(), this);
			m_testcase.setSchedulingEnabled(schedulingPage.isSchedulingEnabled(), this);
		}
	}
}
