package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.device_list;

import com.mc.common.resource.Messages;
import com.mc.device.access.controllers.DeviceController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Default implementation of the list render supporting the specific of the testcycle panel.
 */
public class TestcycleDeviceRenderer implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Cache of row panels keyed by testcycle ID and device, so each device keeps one panel per
	 * testcycle across repaints; entries are never removed.
	 */
	private final Map<String, TestcycleDevicePanel> m_devicePanels;
	private TestcycleController m_testcycle;

	public TestcycleDeviceRenderer()
	{
		m_devicePanels = new HashMap<>();
	}

	/**
	 * Sets the testcycle controller to serve as source of execution status.
	 * @param testcycle {@link TestcycleController} testcycle model describing the state of execution of the testcycle.
	 */
	public void setTestcycle(TestcycleController testcycle)
	{
		if (testcycle == null)
			throw new IllegalArgumentException("No testcycle specified");

		m_testcycle = testcycle;
	}

	@Override public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof DeviceController)
		{
			// Until setTestcycle is called each row renders as an unknown placeholder.
			if (m_testcycle != null)
			{
				DeviceController device = (DeviceController) value;
				// Called on every render; the list is registered as a device info consumer only
				// when the panel is first created.
				device.startLoadingDeviceIcon();

				TestcycleDevicePanel panel = m_devicePanels.get(createKey(device, m_testcycle));

				if (panel == null)
				{
					panel = createPanel(device, m_testcycle);
					// register the list as a consumer of the device info
					device.addDeviceInfoPanelConsumer(list);
					m_devicePanels.put(createKey(device, m_testcycle), panel);
				}

				// The cached panel is refreshed and its selection reset on each render because the
				// list reuses the returned component only to paint.
				panel.refreshPanelState();
				panel.setSelected(isSelected);

				return panel;
			}

			return new JLabel("[" + Messages.MSG_COMPONENT_UNKNOWN_8 + "]");
		}
		// Only DeviceController values are supported; anything else fails fast.
		throw new IllegalStateException("Provided value is of unknown type: " + value);
	}

	/**
	 * Creates unique key to represent the panel in the local cache.
	 */
	protected String createKey(DeviceController device, TestcycleController testcycle)
	{
		// For example testcycle 42 and device "A1" give "42:A1".
		return testcycle.getModel().getDataObjectID() + ":" + device.getMCD();
	}

	protected TestcycleDevicePanel createPanel(DeviceController deviceInfo, TestcycleController testcycle)
	{
		TestcycleDevicePanel result = new TestcycleDevicePanel(deviceInfo, testcycle);

		// refresh panel with the latest device info
		result.refreshPanelState();

		return result;
	}
}
