package com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.device_list;

import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The device list panel on the testcycle panel.
 */
public class TestcycleDeviceListPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final TestcycleDeviceListPane m_devicesPane;
	private final TestcycleDeviceRenderer m_testcycleDeviceRenderer;
	private final Collection<DeviceModel> m_testcycleDevices;
	private final TestcycleController.TestcycleListener m_testcycleEventListener;

	/**
	 * Creates a new panel with the given parameters.
	 * @param context {@link DeviceAccessContext} context to access devices with.
	 */
	public TestcycleDeviceListPanel(DeviceAccessContext context)
	{
		super();

		if (context == null)
			throw new IllegalArgumentException("No context specified");

		m_testcycleEventListener = new TestcycleEventListener();
		m_testcycleDevices = new ArrayList<>();

		m_testcycleDeviceRenderer = createDeviceRenderer();

		m_devicesPane = createDevicesPane(context);
		m_devicesPane.setDeviceRenderer(m_testcycleDeviceRenderer);
		m_devicesPane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The filter reads m_testcycleDevices, so the list shows only devices handed to
		// setDevices; before that call it shows none.
		m_devicesPane.setFilters(Arrays.asList(new TestcycleDevicesFilter()));

		ComponentUtils.makeWhite(this);
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		setLayout(new BorderLayout());
		add(m_devicesPane, BorderLayout.CENTER);
	}

	/**
	 * Sets the devices to display and the testcycle whose status changes refresh the list.
	 *
	 * @param devices <code>Collections<{@link DeviceModel}></code> collection of devices to show in the panel.
	 * @param testcycle {@link TestcycleController} testcycle controller to listen to.
	 */
	public void setDevices(Collection<DeviceModel> devices, TestcycleController testcycle)
	{
		if (devices == null)
			throw new IllegalArgumentException("No devices specified");
		if (testcycle == null)
			throw new IllegalArgumentException("No testcycle specified");

		// Every call registers the listener again, with no removal from the testcycle of an
		// earlier call, so refreshes keep coming from each testcycle passed in.
		testcycle.addListener(m_testcycleEventListener);
		// The filter copies this collection while the list refreshes, so the swap is made under
		// the same lock to avoid a half-filled view.
		synchronized (m_testcycleDevices)
		{
			m_testcycleDevices.clear();
			m_testcycleDevices.addAll(devices);
		}
		// The renderer needs the testcycle before the refresh, or cells would render as unknown.
		m_testcycleDeviceRenderer.setTestcycle(testcycle);
		m_devicesPane.refresh();
	}

	/**
	 * @return {@link DeviceModel} selected device on the panel or <code>null</code> if no device
	 *         is selected.
	 */
	public DeviceModel getSelectedDevice()
	{
		return m_devicesPane.getSelectedDevice();
	}

	/**
	 * Adds listener to selection changes in the devices pane.
	 *
	 * @param listener {@link DeviceProvider.DeviceSelectionListener} device list selection listener.
	 */
	public void addSelectionListener(DeviceProvider.DeviceSelectionListener listener)
	{
		m_devicesPane.addSelectionListener(listener);
	}

	/**
	 * Adds listener to selection changes in the devices pane.
	 *
	 * @param listener {@link ListSelectionListener} list selection listener.
	 */
	public void addListSelectionListener(ListSelectionListener listener)
	{
		m_devicesPane.addListSelectionListener(listener);
	}

	/**
	 * Sets the actions that are shown in the popup menu of a device.
	 *
	 * @param actions <code>List<{@link Action}></code> list of actions to display.
	 */
	public void setDeviceActions(List<Action> actions)
	{
		m_devicesPane.setDeviceActions(actions);
	}

	/**
	 * Re-runs the filter and renderers, for example after device state changes outside the
	 * testcycle events.
	 */
	public void refreshList()
	{
		m_devicesPane.refresh();
	}

	/**
	 * @return {@link TestcycleDeviceListPane} manageable list of devices for the panel.
	 * @param context {@link DeviceAccessContext} context to access devices with.
	 */
	protected TestcycleDeviceListPane createDevicesPane(DeviceAccessContext context)
	{
		return new TestcycleDeviceListPane(context);
	}

	/**
	 * @return {@link TestcycleDeviceRenderer} module designed to render the devices shown in the panel.
	 */
	protected TestcycleDeviceRenderer createDeviceRenderer()
	{
		return new TestcycleDeviceRenderer();
	}

	/**
	 * Filter that includes only the devices set on this panel.
	 */
	private class TestcycleDevicesFilter implements DeviceFilter
	{
		/**
		 * Package membership is ignored; a device counts only if it is one of the panel's devices.
		 */
		public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap)
		{
			return isIncluded(device);
		}

		@Override
		public boolean isIncluded(DeviceModel device)
		{
			// Iterates a synchronized copy so setDevices can replace the collection while the list
			// is being filtered.
			for (DeviceModel testcycleDevice : CollectionUtils.copySyncronous(m_testcycleDevices))
			{
				// Devices are matched by ID, not by object identity, so a different model instance
				// for the same device still passes.
				if (testcycleDevice.getDeviceID() == device.getDeviceID())
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Any status change of a child testcase or completion of the testcycle repaints the whole
	 * list, so the status labels stay current.
	 */
	private class TestcycleEventListener implements TestcycleController.TestcycleListener
	{
		@Override public void testcycleCompleted(TestcycleController testcycle)
		{
			// refresh devices on testcycle completion, to make sure the latest status is shown
			m_devicesPane.refresh();
		}

		@Override
		public void childStatusUpdated(TestcycleDeviceTestcaseController testcaseController, TestcycleTestcaseStatus newStatus)
		{
			m_devicesPane.refresh();
		}
	}
}
