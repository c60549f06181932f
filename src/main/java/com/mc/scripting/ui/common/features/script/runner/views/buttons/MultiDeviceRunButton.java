/*
 * Toolbar button that runs the current script on all devices the multi-device provider reports. A
 * click calls handleRunRequested, which converts the provider's slot-numbered device map into one
 * keyed by slot name. It then builds a RunScript through the overridable createRunScript, gives it
 * the container and devices, and fires it immediately. The package-level resolveSlotNames helper
 * is shared with MultiDeviceAdvancedButton.
 */
package com.mc.scripting.ui.common.features.script.runner.views.buttons;

import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

public class MultiDeviceRunButton extends ToolbarButton
{
	private static final long		serialVersionUID	= 1L;

	protected final ScriptController<?>		m_controller;
	protected final MultiDeviceProvider		m_deviceProvider;
	protected final RunnableContainer		m_container;
	protected final ScriptingContext		m_context;

	public MultiDeviceRunButton(ScriptController<?> controller, MultiDeviceProvider deviceProvider, RunnableContainer container, ScriptingContext context)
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

		setText("Run");
		setIcon(ScriptingUIDefines.s_runBlack16);
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleRunRequested();
			}

		});
	}

	protected void handleRunRequested()
	{
		Map<Integer, DeviceModel> slotDevices = m_deviceProvider.getDevices();
		Map<String, DeviceModel> devices = resolveSlotNames(slotDevices, m_deviceProvider);
		
		RunScript runScript = createRunScript();
		runScript.setContainer(m_container);
		runScript.setDevices(devices);
		
		// Execute the run script
		runScript.actionPerformed(new ActionEvent(this, 0, "run"));
	}

	protected RunScript createRunScript()
	{
		return new RunScript((ScriptContainer) m_controller.getModel(), m_context);
	}

	/**
	 * Builds a new map from slot name to device by asking the provider for the name of each slot
	 * number; for example {1: devA, 2: devB} becomes {nameOf(1): devA, nameOf(2): devB}. An empty
	 * input gives an empty map. If two slots return the same name, the one visited later in the
	 * source map's iteration order overwrites the other, so the result can be smaller than the
	 * input. The input map is only read.
	 */
	static Map<String, DeviceModel> resolveSlotNames(Map<Integer, DeviceModel> slotDevices, MultiDeviceProvider deviceProvider)
	{
		Map<String, DeviceModel> result = new HashMap<String, DeviceModel>();
		for(Map.Entry<Integer, DeviceModel> entry : slotDevices.entrySet())
		{
			String slotName = deviceProvider.getSlotName(entry.getKey());
			result.put(slotName, entry.getValue());
		}

		return result;
	}

	
}
