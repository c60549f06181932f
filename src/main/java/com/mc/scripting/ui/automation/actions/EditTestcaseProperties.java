/*
 * Builds the base testcase properties dialog from a parameters page, plus a testplan GUID page
 * only when the testcase model has testplan objects. On OK, it writes the parameters, and the
 * selected GUID if that page exists, straight to the TestcaseContainer model without a checkout.
 * Subclasses call both methods first and then append their own pages and updates, so these pages
 * come first and these writes happen before theirs.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.Log;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.features.testplan.TestcaseImplementationSupport;
import com.mc.scripting.ui.common.features.testplan.utils.TestplanUtils;
import com.mc.scripting.ui.common.features.testplan.views.TestcaseGuidPage;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.common.views.components.pages.ParametersPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

public class EditTestcaseProperties extends EditInstanceProperties {
	private static final long serialVersionUID = -6846175235707635191L;
	
	private final TestcaseController<?> m_testcase;
	
	public EditTestcaseProperties(TestcaseController<?> testcase, ScriptingContext context) {
		super(testcase, context);
		m_testcase = testcase;
	}

	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e) {
		EditInstancePropertiesDialog dialog = new  EditInstancePropertiesDialog(m_testcase, m_context.getMainFrame(), m_context);
		dialog.addPage(new ParametersPage(m_testcase.getParameters(), m_context, false));
		
		TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(m_context);
		
		// The model is cast to TestcaseContainer here and in both helper calls, so this editor
		// needs a testcase whose model is one.
		if (implementationSupport.hasTestplanObjects(((TestcaseContainer) m_testcase.getModel()))) {
			// The page lists the testplan's testcases with the currently selected one preset.
			dialog.addPage(new TestcaseGuidPage(
				TestplanUtils.retrieveTestplanTestcases((TestcaseContainer) m_testcase.getModel()),
				TestplanUtils.retrieveSelectedTestplanTestcase((TestcaseContainer) m_testcase.getModel()),
				m_context
			));
		}
		
		return dialog;
	}
	
	@Override
	protected void handleDialogDisposed(EditInstanceDialog dialog) {
		super.handleDialogDisposed(dialog);

		if (dialog.isOkClicked()) {
			EditInstancePropertiesDialog propertiesDialog = (EditInstancePropertiesDialog) dialog;
			
			final ParametersPage parametersPage = propertiesDialog.getPage(ParametersPage.class);
			// Null when the GUID page was not added, hence the check below.
			final TestcaseGuidPage guidPage =propertiesDialog.getPage(TestcaseGuidPage.class);

			final TestcaseContainer testcaseModel = (TestcaseContainer) m_testcase.getModel();
			
			try {
				testcaseModel.setParameters(parametersPage.getParameters());
				if (guidPage != null) {
					testcaseModel.setGuid(guidPage.getSelectedGuid());
				}
			} catch (GeneratorException e) {
				Log.error("Unable to update testcase parameters", e);
			}		
		}
	}
}
