/*
 * Toolbar popup button giving debug-run and validate actions for a script that runs against
 * several devices at once. Its two inner menu actions call handleDebugRequested and
 * handleValidateRequested. These read the provider's slot-to-device map, turn slot numbers into
 * slot names through MultiDeviceRunButton.resolveSlotNames, and hand the name-keyed map and the
 * runnable container to a freshly created action that is fired immediately. The create methods are
 * the points where subclasses change which action classes are used.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.common.resource.Messages;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.buttons.ToolbarPopupButton;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public class MultiDeviceAdvancedButton extends ToolbarPopupButton
{
	private static final long		serialVersionUID	= 1L;

	protected final ScriptController<?>		m_controller;
	/**
	 * Source of both the slot-numbered device map and the names for those slots; both are read
	 * again on every request.
	 */
	protected final MultiDeviceProvider		m_deviceProvider;
	protected final RunnableContainer		m_container;
	protected final ScriptingContext		m_context;

	public MultiDeviceAdvancedButton(ScriptController<?> controller, MultiDeviceProvider deviceProvider, RunnableContainer container, ScriptingContext context)
	{
		super(ToolbarButton.ButtonAlign.LEFT);

		if (deviceProvider == null)
		{
			throw new IllegalArgumentException("No device provider specified");
		}

		if (container == null)
		{
			throw new IllegalArgumentException("No container specified");
		}

		if (controller == null)
		{
			throw new IllegalArgumentException("No controller specified");
		}
		
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_controller = controller;
		m_deviceProvider = deviceProvider;
		m_container = container;
		m_context = context;

		setText(Messages.MSG_COMPONENT_ADVANCED_3);
	}

	/**
	 * A new menu with new action instances is built on each call; subclasses append to the
	 * returned menu.
	 */
	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu result = new JPopupMenu();
		result.add(new RunScriptInDebugMode());
		result.add(new ValidateScriptAction());

		return result;
	}

	protected void handleDebugRequested()
	{
		// Devices are taken at click time, so changes to the slot assignment since construction
		// are honoured.
		Map<Integer, DeviceModel> slotDevices = m_deviceProvider.getDevices();
		Map<String, DeviceModel> devices = MultiDeviceRunButton.resolveSlotNames(slotDevices, m_deviceProvider);

		RunScript runScript = createRunScript();
		runScript.setContainer(m_container);
		// The run action receives the devices keyed by slot name, not by slot number; where two
		// slots share a name, only one device survives the conversion.
		runScript.setDevices(devices);

		// Execute the run script
		runScript.actionPerformed(new ActionEvent(this, 0, "run"));
	}

	protected void handleValidateRequested()
	{
		Map<Integer, DeviceModel> slotDevices = m_deviceProvider.getDevices();
		Map<String, DeviceModel> devices = MultiDeviceRunButton.resolveSlotNames(slotDevices, m_deviceProvider);

		ValidateModel validateScript = createValidateScript();
		// Validation uses the same name-keyed device map as the debug run.
		validateScript.setDevices(devices);
		validateScript.setContainer(m_container);

		// Execute the validation
		validateScript.actionPerformed(new ActionEvent(this, 0, ""));
	}

	protected RunScript createRunScript()
	{
		// DebugScript is returned as a RunScript, so the debug path goes through the same setter
		// and fire sequence as a normal run; the model must be a ScriptContainer.
		return new DebugScript((ScriptContainer) m_controller.getModel(), m_context);
	}

	protected ValidateModel createValidateScript()
	{
		return new ValidateModel((ScriptContainer) m_controller.getModel(), m_context);
	}
	
	private class RunScriptInDebugMode extends AbstractAction
	{
		private static final long	serialVersionUID	= 1L;

		private RunScriptInDebugMode()
		{
			super("Run in Debug Mode");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleDebugRequested();
		}

	}
	private class ValidateScriptAction extends AbstractAction
	{

		private static final long	serialVersionUID	= 1L;

		private ValidateScriptAction()
		{
			super("Validate Script");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleValidateRequested();
		}

	}
}
