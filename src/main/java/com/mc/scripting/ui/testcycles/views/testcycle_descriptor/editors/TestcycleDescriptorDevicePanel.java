/*
 * Multi-device panel for a test cycle descriptor that also keeps a read-only flag, with its
 * project and panel key taken from a TestcycleDescriptorDevicePanelSupport.
 */
package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;
import com.mc.scripting.ui.common.views.components.panels.multi_device.MultiDevicePanel;

public class TestcycleDescriptorDevicePanel extends MultiDevicePanel implements ComponentSupportsReadOnly
{
	private static final long serialVersionUID = 1L;

	private boolean m_isReadOnly = false;

	/**
	 * The support object must already be able to answer getProject and getPanelKey, because the
	 * super constructor runs before anything else here.
	 */
	TestcycleDescriptorDevicePanel(TestcycleDescriptorDevicePanelSupport panelSupport, ScriptingContext context)
	{
		super(panelSupport.getProject(), panelSupport.getPanelKey(), context);
	}

	/**
	 * Selection is turned off on every selector in m_slotDevices, with the map locked while it is
	 * walked, and the flag is kept for isReadOnly.
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
		synchronized (m_slotDevices)
		{
			for (DockableDeviceWithSelector deviceSelector:m_slotDevices.values())
			{
				deviceSelector.setSelectionEnabled(!readOnly);
			}
		}
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	@Override
	protected String createSlotKey(Integer slotNumber)
	{
		return null;
	}
}
