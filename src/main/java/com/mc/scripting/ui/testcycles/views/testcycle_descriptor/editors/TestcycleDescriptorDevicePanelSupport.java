/*
 * Keeps a TestcycleDescriptorDevicePanel in step with a test cycle descriptor controller. It
 * caches the descriptor's test cases, its named slots and, for each primary device, the secondary
 * device assigned to each slot. initialize registers a change listener and fills these caches, and
 * cleanup removes the listener. Content and device change events rebuild the slot names and slot
 * devices and push them to the view. When a secondary device is chosen in the view, it is written
 * back to the controller while m_isAdjusting is set, so the resulting change events are ignored.
 */
package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors;

import com.mc.api.util.NameUtils;
import com.mc.common.ParserException;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.panels.multi_device.MultiDevicePanel;
import com.mc.scripting.ui.testcycles.actions.EditTestcycleDescriptorProperties;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

public class TestcycleDescriptorDevicePanelSupport
{
	private final TestcycleDescriptorController m_testcycle;
	private final ScriptingContext m_context;
	private final TestcycleDescriptorController.TestcycleDescriptorChangeListner m_changeListener;
	/**
	 * True only while handleDeviceSelected writes a secondary device. While it is set, both the
	 * controller listener and the view's action events do nothing.
	 */
	private volatile boolean m_isAdjusting = false;

	/**
	 * Test case names from the descriptor model. Its monitor also guards rebuilding the slot names
	 * and slot devices.
	 */
	private final Collection<String> m_currentTestcases;
	/**
	 * Slot number to slot name. Numbers start at 2 and follow the sorted order of the names.
	 */
	private final Map<Integer, String> m_currentSlotNames;

	// Primary device MCD to a map of slot number to assigned secondary device MCD
	private final Map<Integer, Map<Integer, Integer>> m_currentSlotDevices;

	private final TestcycleDescriptorDevicePanel m_view;

	public TestcycleDescriptorDevicePanelSupport(final TestcycleDescriptorController testcycle, ScriptingContext context)
	{
		if (testcycle == null)
		{
			throw new IllegalArgumentException("No testcycle specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}

		m_testcycle = testcycle;
		m_context = context;

		// Both callbacks are skipped while m_isAdjusting is set, so this class's own write to the
		// controller does not trigger a refresh.
		m_changeListener = new TestcycleDescriptorController.TestcycleDescriptorChangeListner()
		{
			@Override
			public void testcycleContentChanged()
			{
				if (! m_isAdjusting)
				{
					handleTestcycleDescriptorChanged();
				}
			}

			@Override
			public void testcycleDevicesChanged()
			{
				if (! m_isAdjusting)
				{
					handleTestcycleDevicesChanged();
				}
			}
		};

		m_currentTestcases = new HashSet<>();
		m_currentSlotNames = new HashMap<>();
		m_currentSlotDevices = new HashMap<>();

		Action editDevicesAction = new EditTestcycleDescriptorProperties(m_testcycle, false, true, context);
		editDevicesAction.putValue(Action.NAME, "Edit Test Cycle Devices...");

		// The view's constructor calls back into getProject and getPanelKey, so m_testcycle must
		// be assigned before this line.
		m_view = new TestcycleDescriptorDevicePanel(this, context);
		// The slots come from the descriptor's slot names, so the user cannot edit them in the
		// view.
		m_view.setCanEditSlots(false);
		m_view.setEditDevicesAction(editDevicesAction);

		// Only deviceActionRequested is acted on. Plain selection, slot and focus events are
		// ignored.
		m_view.addSelectionListener(new MultiDeviceProvider.MultiDeviceSelectionListener()
		{
			@Override
			public void deviceActionRequested(Integer slotNumber, DeviceModel device)
			{
				if (! m_isAdjusting)
				{
					handleDeviceSelected(slotNumber, device);
				}
			}

			// Don't care about these for this purpose
			@Override
			public void deviceSelected(Integer slotNumber, DeviceModel device)
			{
			}

			@Override
			public void slotsChanged(Map<Integer, String> newSlots)
			{
			}

			@Override
			public void slotFocussed(Integer slotNumber, DeviceModel device)
			{
			}
		});
	}

	/**
	 * The listener is added before the caches are filled. refreshSlotNames must run before
	 * refreshSlotDevices, because the latter reads m_currentSlotNames.
	 */
	public void initialize()
	{
		m_testcycle.addChangeListener(m_changeListener);

		synchronized (m_currentTestcases)
		{
			m_currentTestcases.clear();
			try
			{
				// If parsing fails, the cache stays empty after the clear and the error is
				// reported. The slot refresh below still runs.
				m_currentTestcases.addAll(m_testcycle.getModel().retrieveTestcases());
			}
			catch (ParserException e)
			{
				m_context.reportException("Unable to parse a test case", e);
			}
		}

		refreshSlotNames();
		refreshSlotDevices();
	}

	public void setFilters(Collection<DeviceFilter> filters)
	{
		m_view.setFilters(filters);
	}

	public void setReadOnly(boolean readOnly)
	{
		m_view.setDeviceChangeEnabled(! readOnly);
	}

	public void cleanup()
	{
		m_testcycle.removeChangeListener(m_changeListener);
	}

	public TestcycleDescriptorDevicePanel getView()
	{
		return m_view;
	}

	/**
	 * The key is the descriptor's relative path converted by NameUtils.toPackageName.
	 */
	String getPanelKey()
	{
		return NameUtils.toPackageName(m_testcycle.getRelativePath());
	}

	ProjectModel getProject()
	{
		return m_testcycle.getProject().getModel();
	}

	void refreshView()
	{
		m_view.refreshDevices();
	}




	/**
	 * The names are sorted and then numbered from 2. For example, names {"b", "a"} become 2 to "a"
	 * and 3 to "b". The view is updated after the lock is released.
	 */
	private void refreshSlotNames()
	{
		synchronized (m_currentTestcases)
		{
			Collection<String> newSlotNames = m_testcycle.retrieveSlotNames();

			List<String> sortedSlotNames = new ArrayList<>(newSlotNames);
			Collections.sort(sortedSlotNames);

			m_currentSlotNames.clear();

			// Slot numbers for named slots start at 2.
			for (int i = 0; i < newSlotNames.size(); i++)
			{
				m_currentSlotNames.put(i+2, sortedSlotNames.get(i));
			}
		}

		m_view.setSlots(m_currentSlotNames);
	}

	/**
	 * Every primary device gets an entry, even one with no secondary map. For each named slot, the
	 * entry stores the assigned MCD, or null if there is none. For example, with slots {2:"a",
	 * 3:"b"} and a map {"a":17} for primary 5, the cache for 5 becomes {2:17, 3:null}.
	 */
	private void refreshSlotDevices()
	{
		synchronized (m_currentTestcases)
		{
			m_currentSlotDevices.clear();

			for (Integer primaryDevice:m_testcycle.getPrimaryDevices())
			{
				Map<String, Integer> secondaryDevices = m_testcycle.getSecondaryDeviceMap(primaryDevice);
				Map<Integer, Integer> slotDevices = m_currentSlotDevices.get(primaryDevice);
				if (slotDevices == null)
				{
					slotDevices = new HashMap<>();
					m_currentSlotDevices.put(primaryDevice, slotDevices);
				}

				if (secondaryDevices != null)
				{
					for (Map.Entry<Integer, String> slotNameEntry:m_currentSlotNames.entrySet())
					{
						int slotIndex = slotNameEntry.getKey();
						String slotName = slotNameEntry.getValue();
						Integer assignedMCD = secondaryDevices.get(slotName);
						slotDevices.put(slotIndex, assignedMCD);
					}
				}
			}
		}

		refreshPrimaryDevice();
	}

	/**
	 * If the selected primary has no cached entry, the view is left as it is. If there is no
	 * primary, the secondary slots are cleared.
	 */
	private void refreshPrimaryDevice()
	{
		DeviceModel primaryDevice = m_view.getPrimaryDevice();
		if (primaryDevice != null)
		{
			synchronized (m_currentSlotDevices)
			{
				Map<Integer, Integer> slotDevices = m_currentSlotDevices.get(primaryDevice.getMCD());
				if (slotDevices != null)
				{
					m_view.setSlotDevices(slotDevices);
				}
			}
		}
		else
		{
			m_view.clearSlotDevices();
		}
	}

	private void handleTestcycleDescriptorChanged()
	{
		try
		{
			Collection<String> testcases = m_testcycle.getModel().retrieveTestcases();
			synchronized (m_currentTestcases)
			{
				// Only the counts are compared, so a new list with the same number of names leaves
				// the cache unchanged.
				boolean haveTestcasesChanged = (testcases.size() != m_currentTestcases.size());

				if (haveTestcasesChanged)
				{
					m_currentTestcases.clear();
					m_currentTestcases.addAll(testcases);
				}
			}

			// Slot names and devices are rebuilt whether or not the test cases changed.
			refreshSlotNames();
			refreshSlotDevices();
		}
		catch (ParserException e)
		{
			m_context.reportException("Unable to parse a test case", e);
		}
	}

	private void handleTestcycleDevicesChanged()
	{
		refreshSlotDevices();
	}

	private void handleDeviceSelected(Integer slotNumber, DeviceModel device)
	{
		synchronized (m_currentSlotDevices)
		{
			if (slotNumber == MultiDevicePanel.s_primaryNumber)
			{
				if (device != null)
				{
					Map<Integer, Integer> slotDevices = m_currentSlotDevices.get(device.getMCD());
					if (slotDevices != null)
					{
						m_view.setSlotDevices(slotDevices);
					}
				}
				else
				{
					// No secondaries when no primary.
					m_view.clearSlotDevices();
				}
			}
			else if (device != null)
			{
				// Secondary devices are only recorded against a selected primary device.
				DeviceModel primaryDevice = m_view.getPrimaryDevice();
				// A secondary choice made with no primary selected is dropped, and so is a null
				// device for a secondary slot.
				if (primaryDevice != null)
				{
					// It is a secondary device that is being set.
					String slotName = m_currentSlotNames.get(slotNumber);

					// Suppress change notifications while storing the new secondary device
					try
					{
						// The flag is set before the controller write, so any change event raised
						// during it is ignored. The finally block clears the flag even if the
						// write throws.
						m_isAdjusting = true;

						m_testcycle.setNewSecondaryDevice(primaryDevice, slotName, device.getMCD());
						// Creates the entry for the primary device in m_currentSlotDevices if
						// refreshSlotDevices has not created it yet.
						Map<Integer, Integer> slotDevices = m_currentSlotDevices.get(primaryDevice.getMCD());
						if (slotDevices == null)
						{
							slotDevices = new HashMap<>();
							m_currentSlotDevices.put(primaryDevice.getMCD(), slotDevices);
						}
						// The cache is updated directly here, because the listener-driven refresh
						// was suppressed.
						slotDevices.put(slotNumber, device.getMCD());
					}
					finally
					{
						m_isAdjusting = false;
					}
				}
			}
		}
	}
}
