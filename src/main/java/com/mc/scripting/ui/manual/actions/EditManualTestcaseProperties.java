/*
 * Edits the properties of a manual test case through a paged dialog. createEditDialog always adds
 * a description page, and adds a GUID page only when the test case has test plan objects.
 * handleDialogDisposed copies the edited values back into the test case model, but only when the
 * user confirmed with OK.
 */
package com.mc.scripting.ui.manual.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.features.testplan.TestcaseImplementationSupport;
import com.mc.scripting.ui.common.features.testplan.utils.TestplanUtils;
import com.mc.scripting.ui.common.features.testplan.views.TestcaseGuidPage;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.manual.controllers.ManualTestcaseController;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.manual.views.testcase.ManualTestcaseDescriptionPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

public class EditManualTestcaseProperties extends EditInstanceProperties {
    private static final long serialVersionUID = 1L;

    /**
     * Kept with its concrete controller type, so getModel returns a ManualTestcaseModel that has
     * setDescription and setGuid.
     */
    private final ManualTestcaseController m_testcase;

    public EditManualTestcaseProperties(ManualTestcaseController testcase,
	    ScriptingContext context) {
	super(testcase, context);

	m_testcase = testcase;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mc.scripting.ui.common.actions.EditInstanceProperties#createEditDialog
     * (java.awt.event.ActionEvent)
     */
    @Override
    protected EditInstanceDialog createEditDialog(ActionEvent e) {
	EditInstancePropertiesDialog dialog = new EditInstancePropertiesDialog(
		m_testcase, m_context.getMainFrame(), m_context);
	dialog.addPage(new ManualTestcaseDescriptionPage(m_testcase));

	TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(
		m_context);
	// The GUID page lists the test plan test cases and preselects the currently linked one. It is
	// only offered when test plan objects exist, so the dialog has one or two pages.
	if (implementationSupport.hasTestplanObjects(m_testcase.getModel())) {
	    dialog.addPage(new TestcaseGuidPage(TestplanUtils
		    .retrieveTestplanTestcases(m_testcase.getModel()),
		    TestplanUtils.retrieveSelectedTestplanTestcase(m_testcase
			    .getModel()), m_context));
	}

	return dialog;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mc.scripting.ui.common.actions.EditInstanceProperties#handleDialogDisposed
     * (com.mc.ui.framework.components.dialogs.EditInstanceDialog)
     */
    @Override
    protected void handleDialogDisposed(EditInstanceDialog dialog) {
	// The base handling runs first, whatever button closed the dialog. The model is updated only
	// on OK.
	super.handleDialogDisposed(dialog);

	if (dialog.isOkClicked()) {
	    // The cast holds because createEditDialog always builds an EditInstancePropertiesDialog.
	    EditInstancePropertiesDialog editActionDialog = (EditInstancePropertiesDialog) dialog;
	    ManualTestcaseDescriptionPage descriptionPage = editActionDialog
		    .getPage(ManualTestcaseDescriptionPage.class);
	    TestcaseGuidPage guidPage = editActionDialog
		    .getPage(TestcaseGuidPage.class);

	    ManualTestcaseModel testcaseModel = m_testcase.getModel();
	    testcaseModel.setDescription(descriptionPage.getDescription());

	    // guidPage is null when createEditDialog skipped the GUID page, so in that case the
	    // existing GUID is left unchanged.
	    if (guidPage != null)
		testcaseModel.setGuid(guidPage.getSelectedGuid());
	}
    }
}
