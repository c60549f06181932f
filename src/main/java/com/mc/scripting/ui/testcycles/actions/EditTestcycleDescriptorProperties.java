/*
 * Properties action for a test-cycle descriptor. createEditDialog builds a dialog with a primary
 * devices page and a secondary devices page, both filled from the controller's current state. The
 * secondary page is linked to the primary one. When the dialog closes with OK,
 * handleDialogDisposed reads both pages and writes the selected primary devices (as MCD numbers)
 * and the secondary device maps back to the controller. The two flags only add a success message
 * and open the primary page.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.scripting.ui.testcycles.views.testcycle_descriptor.properties.TestcycleDescriptorPrimaryDevicesPage;
import com.mc.scripting.ui.testcycles.views.testcycle_descriptor.properties.TestcycleDescriptorSecondaryDevicesPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EditTestcycleDescriptorProperties extends EditInstanceProperties
{
	private static final long				serialVersionUID	= -6846175235707635191L;

	private final TestcycleDescriptorController	m_controller;
	private final boolean					m_showCreatedMessage;
	private final boolean					m_showDevicesPage;

	public EditTestcycleDescriptorProperties(TestcycleDescriptorController controller, ScriptingContext context)
	{
		this(controller, false, false, context);
	}

	public EditTestcycleDescriptorProperties(TestcycleDescriptorController controller, boolean showCreatedMessage,
		boolean showDevicesPage, ScriptingContext context)
	{
		super(controller, context);
		m_controller = controller;
		m_showCreatedMessage = showCreatedMessage;
		m_showDevicesPage = showDevicesPage;
		// Enabled only when the model already has a positive test-cycle ID; this is checked once,
		// at construction.
		setEnabled(controller.getModel().getTestcycleID() > 0);
	}

	@Override
	protected EditInstanceDialog createEditDialog(ActionEvent e)
	{
		DeviceFilter deviceFilter = m_controller.getProject().getDeviceFilter();
		Collection<DeviceModel> testcycleDevices = retrieveTestcycleDevices();
		Collection<String> slotNames = m_controller.retrieveSlotNames();
		Map<Integer, Map<String, Integer>> secondaryDevices = m_controller.getSecondaryDeviceMaps();

		TestcycleDescriptorPrimaryDevicesPage primaryDevicesPage = new TestcycleDescriptorPrimaryDevicesPage(deviceFilter,
			testcycleDevices, m_context);
		// Copied before sorting so the controller's collection is not reordered; slot names appear
		// in natural String order, for example "B", "a" becomes "B", "a" because capitals sort
		// first.
		List<String> sortedSlotNames = new ArrayList<String>(slotNames);
		Collections.sort(sortedSlotNames);
		TestcycleDescriptorSecondaryDevicesPage secondaryDevicesPage
			= new TestcycleDescriptorSecondaryDevicesPage(sortedSlotNames, secondaryDevices, m_context);
		// Linked before the pages are added, so the secondary page can refer to the primary page's
		// selection.
		secondaryDevicesPage.setPrimaryDevicesPage(primaryDevicesPage);

		EditInstancePropertiesDialog dialog
			= new EditInstancePropertiesDialog(m_controller, m_context.getMainFrame(), m_context);
		dialog.addPage(primaryDevicesPage);
		dialog.addPage(secondaryDevicesPage);
		dialog.setResizable(true);
		dialog.setPreferredSize(new Dimension(1000, 600));
		if (m_showCreatedMessage)
		{
			dialog.addMessage(createFirstTimeMessage());
		}

		if (m_showDevicesPage)
		{
			dialog.openPage(primaryDevicesPage);
		}

		return dialog;
	}

	@Override
	protected void handleDialogDisposed(EditInstanceDialog dialog)
	{
		super.handleDialogDisposed(dialog);
		// Cancel or close leaves the controller unchanged; only OK writes both page selections
		// back.
		if (dialog.isOkClicked())
		{
			EditInstancePropertiesDialog editActionDialog = (EditInstancePropertiesDialog)dialog;
			TestcycleDescriptorPrimaryDevicesPage primaryDevicesPage 
				= editActionDialog.getPage(TestcycleDescriptorPrimaryDevicesPage.class);
			TestcycleDescriptorSecondaryDevicesPage secondaryDevicesPage 
				= editActionDialog.getPage(TestcycleDescriptorSecondaryDevicesPage.class);
			// The selected devices are the keys of the page's map; their values are ignored here.
			Collection<DeviceModel> deviceModels = primaryDevicesPage.getSelectedDevices().keySet();
			m_controller.setNewPrimaryDevices(toMCDs(deviceModels));
			m_controller.setNewSecondaryDeviceMaps(secondaryDevicesPage.getSelectedDevices());
		}
	}

	private UIMessage createFirstTimeMessage()
	{
		return new RegularMessage("New test cycle has been created successfully. You can now configure test cycle devices.", RegularMessage.Type.SUCCESS,
			m_context);
	}

	private Collection<DeviceModel> retrieveTestcycleDevices()
	{
		// Only stored devices that resolve and pass the project's device filter are preselected,
		// so excluded devices drop out of the page.
		Collection<Integer> deviceMCDs = m_controller.getModel().getPrimaryDevices();
		DeviceFilter filter = m_controller.getProject().getDeviceFilter();
		Collection<DeviceModel> result = new ArrayList<DeviceModel>(deviceMCDs.size());for (DeviceModel device : m_context.getDeviceManager().resolveDevices(deviceMCDs))
		{
			if (filter.isIncluded(device))
			{
				result.add(device);
			}
		}
		return result;
	}

	private static Collection<Integer> toMCDs(Collection<DeviceModel> deviceModles)
	{
		// A set collapses duplicate MCDs and drops order, for example models with MCDs 5, 5 and 7
		// give {5, 7}.
		Collection<Integer> result = new HashSet<Integer>(deviceModles.size());
		for (DeviceModel model : deviceModles)
		{
			result.add(model.getMCD());
		}
		return result;
	}
}
