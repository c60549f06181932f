/*
 * Adds a device slot page, seeded with the model's secondary slot names, after the pages of the
 * testcase editor. On OK, it stores the page's slots back on the model through a file operation.
 * The model is cast once at construction and reused by both the dialog and the update.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.MultiDeviceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.common.views.components.pages.DeviceSlotPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

public class EditMultiDeviceTestcaseProperties extends EditTestcaseProperties {
	private static final long serialVersionUID = -6846175235707635191L;

	private final TestcaseController<?> m_testcase;
	/**
	 * Cast in the constructor, so a testcase whose model is not a MultiDeviceContainer fails there
	 * with a ClassCastException.
	 */
	private final MultiDeviceContainer m_model;

	public EditMultiDeviceTestcaseProperties(TestcaseController<?> testcase, ScriptingContext context) {
		super(testcase, context);
		m_testcase = testcase;
		m_model = (MultiDeviceContainer) testcase.getModel();
	}

	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e) {
		EditInstancePropertiesDialog dialog = (EditInstancePropertiesDialog) super.createEditDialog(e);
		dialog.addPage(new DeviceSlotPage(m_model.getSecondarySlotNames(), m_context));
		return dialog;
	}

	@Override
	protected void handleDialogDisposed(EditInstanceDialog dialog) {
		super.handleDialogDisposed(dialog);

		if (dialog.isOkClicked()) {
			EditInstancePropertiesDialog propertiesDialog = (EditInstancePropertiesDialog) dialog;
			final DeviceSlotPage devicePage = propertiesDialog.getPage(DeviceSlotPage.class);

			FileOperation fileOperation = createFileOperation("update testcase devices ", m_testcase);

			// The slot setter is handed to the file operation as an update instead of being called
			// here, and commit is then called on that same operation. The page's slots are read
			// only when the runnable runs.
			fileOperation.addFileUpdate(new Runnable() {
				@Override
				public void run() {
					m_model.setSecondarySlotNames(devicePage.getDeviceSlots());
				}
			});

			fileOperation.commit();
		}
	}
}
