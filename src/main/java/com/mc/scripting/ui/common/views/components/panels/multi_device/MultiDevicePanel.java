/*
 * A Swing panel that shows one vertical tab per numbered device slot, each tab holding a
 * DockableDeviceWithSelector, with a primary slot created in the constructor. Each slot number
 * maps to a display name in m_slotNames and to a selector in m_slotDevices; addDevice and
 * removeDevice change both maps together under the m_slotDevices lock. Slots arrive through
 * setSlots, setSlotDevices, or the add and remove actions, and the user-driven paths refresh every
 * selector and notify MultiDeviceSelectionListener listeners. Each selector gets the shared
 * filters plus its own SlotDeviceFilter, so a device picked in one slot is hidden from the others.
 * SlotColorSupport gives each tab its color icon.
 */
package com.mc.scripting.ui.common.views.components.panels.multi_device;

import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.ComponentOrientation;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.tabs.TabComponent;
import com.mc.ui.framework.components.tabs.vertical.VerticalTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.eclipse.osgi.util.NLS;

public class MultiDevicePanel extends JPanel implements MultiDeviceProvider, ComponentSupportsCleanup {

	private final static long serialVersionUID = 1L;

	/*
	 * Fields
	 */
	private final String m_key;
	private final ProjectModel m_project;
	private final ScriptingContext m_context;

	/**
	 * Receives slot focus, slot list changes, device selections and device action requests from
	 * all slots.
	 */
	protected final ListenerSupport<MultiDeviceSelectionListener> m_listeners = new ListenerSupport<MultiDeviceSelectionListener>("multi device panel");
	/**
	 * Maps slot number to display name; tab captions are read from here, so a name must be stored
	 * before its tab is built.
	 */
	protected final Map<Integer, String> m_slotNames = new HashMap<Integer, String>();
	/**
	 * Maps slot number to selector, the primary included. The map also serves as the lock for
	 * changes to both maps.
	 */
	protected final Map<Integer, DockableDeviceWithSelector> m_slotDevices = new HashMap<Integer, DockableDeviceWithSelector>();
	protected final DockableDeviceWithSelector m_primaryDevice;
	private final SlotColorSupport m_colorSupport;
	private final VerticalTabbedPane m_tabbedPane;
	private final FlatButton m_addDeviceButton;
	private final FlatButton m_removeDeviceButton;
	/**
	 * Extra filters given to every selector in addition to its own SlotDeviceFilter; setFilters
	 * replaces the whole collection.
	 */
	protected Collection<DeviceFilter> m_filters = Collections.emptySet();
	/**
	 * Kept so that selectors created later by addDevice receive the same action.
	 */
	protected Action m_editDevicesAction = null;

	/**
	 * The slot number last reported by fireSlotFocussed; it stays -1 until a tab gains focus.
	 */
	protected int m_selectedSlot = -1;

	public MultiDevicePanel(ProjectModel project, String key, ScriptingContext context) {
		if (project == null)
			throw new IllegalArgumentException("No project specified");
		if (key == null)
			throw new IllegalArgumentException("No key specified");
		if (context == null)
			throw new IllegalArgumentException("No context specified");

		m_project = project;
		m_key = key;
		m_context = context;
		m_colorSupport = new SlotColorSupport(this, m_context);

		// The add button runs an AddDeviceAction but shows only the plus icon, so the text the
		// action supplies is cleared.
		m_addDeviceButton = new FlatButton(new AddDeviceAction(this));
		m_addDeviceButton.setText(null);
		m_addDeviceButton.setIcon(CommonUIDefines.s_plusBlack16);
		m_addDeviceButton.setToolTipText("Add device");

		// The remove button has no action until handleSlotFocused installs one for a focused
		// non-primary slot.
		m_removeDeviceButton = new FlatButton();
		m_removeDeviceButton.setToolTipText(null);

		m_tabbedPane = new VerticalTabbedPane();
		m_tabbedPane.addHeaderItem(m_removeDeviceButton);
		m_tabbedPane.addHeaderItem(m_addDeviceButton);

		// The primary selector's key ends in ".primary", which never equals a ".slot_N" key built
		// by createSlotKey.
		m_primaryDevice = new DockableDeviceWithSelector(project, key + ".primary", context);
		// The primary slot is registered like any other slot, so it also gets a tab, a selection
		// listener, filters and a color.
		addDevice(s_primaryNumber, "Primary", m_primaryDevice);

		//Dock all dockables if this panel is removed from hierarchy
		addAncestorListener(new AncestorListener() {

			// When the panel leaves its component hierarchy, every slot selector is switched back
			// to its docked view.
			public void ancestorRemoved(AncestorEvent event) {
				dockAll();
			}

			public void ancestorMoved(AncestorEvent event) {
			}

			public void ancestorAdded(AncestorEvent event) {
			}
		});

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));

		add(m_tabbedPane, BorderLayout.CENTER);
	}

	/*
	 * Implement MultiDeviceProvider
	 */
	public void setSlots(Map<Integer, String> slots) {
		// Reconciles the panel with slots. Numbers not yet present get a new selector keyed by
		// createSlotKey, and any slot whose number is absent from slots is removed, the primary
		// included. Existing slots keep their old names. Example: the panel holds slots 1 and 2
		// and slots is {2, 3}; slot 3 is added, slot 1 is removed, and slot 2 is untouched. Unlike
		// addDevice(String), this path fires no slotsChanged event when it only adds.
		if (slots == null)
			throw new IllegalArgumentException("No slots specified");

		synchronized (m_slotDevices) {
			//Add new slots
			for (Entry<Integer, String> slot : slots.entrySet()) {
				if (!m_slotDevices.containsKey(slot.getKey())) {
					String keyName = createSlotKey(slot.getKey());
					addDevice(slot.getKey(), slot.getValue(), new DockableDeviceWithSelector(m_project, keyName, m_context));
				}
			}

			//Remove old slots
			Collection<Integer> slotKeys = new ArrayList<Integer>(m_slotDevices.keySet());
			for (Integer slotKey : slotKeys) {
				if (!slots.containsKey(slotKey)) {
					removeDevice(slotKey);
				}
			}
		}

		//Make sure we focus primary tab
		int primaryTab = m_tabbedPane.indexOfTab(m_primaryDevice.getDockedComponent());
		// A negative index means the primary's component is not in the pane, so focus is left as
		// it is.
		if (primaryTab >= 0) {
			m_tabbedPane.focusTab(primaryTab);
		}
	}

	@Override
	public String getSlotName(Integer slotNumber) {
		// Returns null for a slot number that has no stored name.
		return m_slotNames.get(slotNumber);
	}

	public void setCanEditSlots(boolean canEdit) {
		// Hiding the add button also turns off the tab popup menus, because getPopupMenu checks
		// that button's visibility.
		m_addDeviceButton.setVisible(canEdit);
		m_removeDeviceButton.setVisible(canEdit);
	}

	/**
	 * AddDeviceAction and SlotColorSupport read the slot list through this method.
	 */
	public Map<Integer, String> getSlots() {
		return CollectionUtils.copySyncronous(m_slotNames);
	}

	public DeviceProvider getPrimaryDeviceProvider() {
		return m_primaryDevice;
	}

	public DeviceModel getPrimaryDevice() {
		return m_primaryDevice.getSelectedDevice();
	}

	@Override
	public Map<Integer, DeviceModel> getDevices() {

		// A new map on each call, holding every slot number with whatever its selector currently
		// reports as selected.
		Map<Integer, DeviceModel> result = new HashMap<Integer, DeviceModel>();

		synchronized (m_slotDevices) {
			for (Entry<Integer, DockableDeviceWithSelector> entry : m_slotDevices.entrySet()) {
				result.put(entry.getKey(), entry.getValue().getSelectedDevice());
			}
		}

		return result;
	}

	/**
	 * Not supported without a slot; use {@link #getSelectedDevice(int)}.
	 *
	 * @throws RuntimeException always
	 */
	public DeviceModel getSelectedDevice() {
		throw new RuntimeException("No slot name passed");
	}

	public DeviceModel getSelectedDevice(int slot) {
		// Returns null when no selector exists for the slot.
		if (m_slotDevices.get(slot) != null)
			return m_slotDevices.get(slot).getSelectedDevice();
		return null;
	}

	public void setDeviceChangeEnabled(boolean enabled) {
		synchronized (m_slotDevices) {
			for (DockableDeviceWithSelector deviceSelector : m_slotDevices.values()) {
				deviceSelector.setDeviceChangeEnabled(enabled);
			}
		}
		m_primaryDevice.setDeviceChangeEnabled(true);
	}

	public void setFilter(DeviceFilter filter) {
		// The single filter is wrapped in a one-element list and goes through setFilters.
		setFilters(Arrays.asList(filter));
	}

	public void setFilters(Collection<DeviceFilter> filters) {
		if (filters == null)
			throw new IllegalArgumentException("No filters specified");

		// The collection is stored as given. assignFilters then copies it into a fresh set for
		// each selector, now and for selectors added later.
		m_filters = filters;

		assignFilters(m_primaryDevice);
		synchronized (m_slotDevices) {
			for (DockableDeviceWithSelector deviceSelector : m_slotDevices.values()) {
				assignFilters(deviceSelector);
			}
		}
	}

	public void setSlotNames(Map<Integer, String> newSlotNames) {
		// Merges the names into m_slotNames and overwrites names for existing numbers; no tabs or
		// selectors are created. setSlotDevices later reads a name stored here through getSlotName
		// when it creates a missing slot.
		for (Entry<Integer, String> entry : newSlotNames.entrySet()) {
			m_slotNames.put(entry.getKey(), entry.getValue());
		}

		// The refresh makes every tab re-read its caption from m_slotNames.
		refreshDevices();
	}

	/**
	 * For each entry, makes sure the slot exists, creating it with the name already in
	 * m_slotNames, which may be null. It then selects the device that the context's device manager
	 * returns for the given number, or clears the selection when the value is null. Example: with
	 * {3 -> 17} and no slot 3, a selector keyed key + ".slot_3" is created, and the device looked
	 * up for 17 is selected in it.
	 */
	public void setSlotDevices(Map<Integer, Integer> newDevices) {
		if (newDevices == null)
			throw new IllegalArgumentException("No new devices specified");

		synchronized (m_slotDevices) {
			for (Entry<Integer, Integer> slot : newDevices.entrySet()) {
				int slotNumber = slot.getKey();
				Integer deviceMCD = slot.getValue();

				DockableDeviceWithSelector deviceSelector = m_slotDevices.get(slotNumber);
				if (deviceSelector == null) {
					String keyName = createSlotKey(slot.getKey());

					deviceSelector = new DockableDeviceWithSelector(m_project, keyName, m_context);
					addDevice(slotNumber, getSlotName(slotNumber), deviceSelector);
				}

				if (deviceMCD != null) {
					DeviceModel deviceModel = m_context.getDeviceManager().getDevice(deviceMCD);
					deviceSelector.setSelectedDevice(deviceModel);
				} else {
					deviceSelector.setSelectedDevice(null);
				}
			}
		}

		//Make sure we focus primary tab
		int primaryTab = m_tabbedPane.indexOfTab(m_primaryDevice.getDockedComponent());
		if (primaryTab >= 0) {
			m_tabbedPane.focusTab(primaryTab);
		}
	}

	/**
	 * Clears the selection in every slot, the primary included, but keeps all slots and tabs.
	 */
	public void clearSlotDevices() {
		synchronized (m_slotDevices) {
			for (DockableDeviceWithSelector deviceSelector : m_slotDevices.values()) {
				deviceSelector.setSelectedDevice(null);
			}
		}
	}

	public void refreshDevices() {
		// Refreshes every selector first, then each tab re-reads its caption. Each tab component
		// is cast to DeviceTabComponent.
		refreshPanel(null);
		for (TabComponent tabComponent : m_tabbedPane.getTabComponents()) {
			((DeviceTabComponent)tabComponent).refreshPanel();
		}
	}

	@Override
	public void addSelectionListener(MultiDeviceSelectionListener listener) {
		m_listeners.addListener(listener);
	}

	@Override
	public void removeSelectionListener(MultiDeviceSelectionListener listener) {
		m_listeners.removeListener(listener);
	}

	@Override
	public Color getSlotColor(Integer slotNumber) {
		// Only reads a stored color. retrieveSlotColor, which assigns one when none is stored,
		// runs when a tab is created.
		return m_colorSupport.getSlotColor(slotNumber);
	}

	/*
	 * Implement MultiDeviceProvider additional
	 */
	public void setEditDevicesAction(Action action) {
		// Stored for selectors that addDevice creates later, and applied now to each existing one.
		m_editDevicesAction = action;

		synchronized (m_slotDevices) {
			for (DockableDeviceWithSelector devicePanel : m_slotDevices.values()) {
				devicePanel.setEditDevicesAction(action);
			}
		}
	}

	/*
	 * Implement ComponentSupportsCleanup
	 */
	@Override
	public void cleanup() {
		m_primaryDevice.cleanup();
		for (DockableDeviceWithSelector devicePanel : m_slotDevices.values()) {
			devicePanel.cleanup();
		}
	}

	/*
	 * Package methods
	 */
	Collection<DockableDeviceWithSelector> getDevicePanels() {
		// Used by refreshPanel, dockAll and SlotDeviceFilter to walk the current selectors, the
		// primary included.
		return CollectionUtils.copyValuesSyncronous(m_slotDevices);
	}

	/**
	 * Return true if slot number is primary
	 */
	boolean isPrimary(Integer slotNumber) {
		return slotNumber == s_primaryNumber;
	}

	String getKeyName() {
		return m_key;
	}

	/**
	 * Removes the selector, the name and the tab, then refreshes the remaining selectors and fires
	 * slotsChanged with the new slot list. The slot must exist: for an unknown number the map
	 * returns null, and getDockedComponent then throws NullPointerException.
	 */
	void removeDevice(Integer slotNumber) {
		synchronized (m_slotDevices) {
			DockableDeviceWithSelector devicePanel = m_slotDevices.remove(slotNumber);
			m_slotNames.remove(slotNumber);
			int index = m_tabbedPane.indexOfTab(devicePanel.getDockedComponent());
			if (index > 0) {
				m_tabbedPane.removeTab(index);
			}
		}

		refreshPanel(null);
		fireSlotsChanged(getSlots());
	}

	void addDevice(String slotName) {
		// Next number starts at the slot count plus one and moves up past any number already in
		// use.
		int slotNumber = m_slotNames.size() + 1;
		// Example: with slots numbered 1, 2 and 4, the start is 4; 4 is taken, so the new slot
		// gets 5. A gap below the start, here 3, is not filled.
		while (m_slotDevices.containsKey(slotNumber))
			slotNumber++;
		String keyName = createSlotKey(slotNumber);
		final DockableDeviceWithSelector devicePanel = new DockableDeviceWithSelector(m_project, keyName, m_context);

		addDevice(slotNumber, slotName, devicePanel);
		// Unlike the protected overload, this path refreshes all selectors and tells listeners
		// that the slot list changed.
		refreshPanel(null);
		fireSlotsChanged(getSlots());
	}

	/*
	 * Protected methods
	 */
	protected void addDevice(final int slotNumber, String slotName, DockableDeviceWithSelector selector) {

		// The listener captures slotNumber, so every event from this selector is reported under
		// its own slot. A device action first refreshes all the other selectors, then forwards the
		// request.
		selector.addSelectionListener(new DeviceProvider.DeviceSelectionListener() {
			@Override
			public void deviceSelected(DeviceModel device) {
				fireDeviceSelected(slotNumber, device);
			}

			@Override
			public void deviceActionRequested(DeviceModel device) {
				//Make sure the other slot panels are updated
				refreshPanel(selector);
				fireDeviceActionRequested(slotNumber, device);
			}
		});

		selector.setAudioDock(false);
		selector.setAutoDisableDeviceChangeButton(false);
		if (m_editDevicesAction != null) {
			selector.setEditDevicesAction(m_editDevicesAction);
		}

		// The name is stored before the DeviceTabComponent is built because its constructor reads
		// the caption from m_slotNames.
		synchronized (m_slotDevices) {
			m_slotDevices.put(slotNumber, selector);
			m_slotNames.put(slotNumber, slotName);
			assignFilters(selector);
			// retrieveSlotColor picks and stores a new color the first time a non-primary slot
			// number is seen.
			Color color = m_colorSupport.retrieveSlotColor(slotNumber);
			DeviceTabComponent deviceTabComponent = new DeviceTabComponent(slotNumber, color);
			m_tabbedPane.addTab(deviceTabComponent, selector.getDockedComponent());
		}
	}

	protected void assignFilters(DockableDeviceWithSelector deviceSelector) {
		// Each selector gets a fresh set: the shared filters plus one SlotDeviceFilter bound to
		// this selector. That filter hides devices chosen in other slots but never its own choice.
		Collection<DeviceFilter> filters = new HashSet<DeviceFilter>();
		filters.addAll(m_filters);
		filters.add(new SlotDeviceFilter(deviceSelector, this));

		deviceSelector.setFilters(filters);
	}

	/*
	 * Private methods
	 */
	private void handleSlotFocused(Integer slotNumber) {
		// A null slot number means no slot is focused, so removal is disabled. For a non-primary
		// slot the button gets a new RemoveDeviceAction. Swing's setAction copies the action's
		// name into the button text, so the text, icon and tooltip are set again afterwards to
		// keep the icon-only look.
		if (slotNumber != null) {
			if (!isPrimary(slotNumber)) {
				m_removeDeviceButton.setEnabled(true);
				m_removeDeviceButton.setAction(new RemoveDeviceAction(slotNumber, this));
				m_removeDeviceButton.setText(null);
				m_removeDeviceButton.setIcon(CommonUIDefines.s_minusBlack16);
				m_removeDeviceButton.setToolTipText(NLS.bind("Remove device \"{0}\"", slotNumber));
			} else {
				m_removeDeviceButton.setEnabled(false);
				m_removeDeviceButton.setToolTipText(null);
			}
		} else {
			m_removeDeviceButton.setEnabled(false);
		}

		fireSlotFocussed(slotNumber);
	}

	private void refreshPanel(Object ignore) {
		// Selectors are skipped by identity with ignore, which is the selector that triggered the
		// refresh; null refreshes all of them.
		if (ignore != m_primaryDevice) {
			m_primaryDevice.refreshPanel();
		}

		for (DockableDeviceWithSelector devicePanel : getDevicePanels()) {
			if (ignore != devicePanel) {
				devicePanel.refreshPanel();
			}
		}
	}

	private void dockAll() {
		for (DockableDeviceWithSelector devicePanel : getDevicePanels()) {
			devicePanel.switchToDockedView();
		}
	}

	private void fireSlotFocussed(final int slotNumber) {
		// Records the focused slot and sends its current device. The device is null when the slot
		// has no selector or nothing is selected.
		m_selectedSlot = slotNumber;
		DeviceModel currentdeviceModel = null;
		if (m_slotDevices.get(slotNumber) != null)
			currentdeviceModel = m_slotDevices.get(slotNumber).getSelectedDevice();

		final DeviceModel deviceModel = currentdeviceModel;
		m_listeners.fire(new ListenerSupport.FireOp<MultiDeviceSelectionListener>() {
			@Override
			public void fire(MultiDeviceSelectionListener listener) {
				listener.slotFocussed(slotNumber, deviceModel);
			}
		});
	}

	/**
	 * newSlots is the slot list the caller read after its change; listeners receive exactly that
	 * value.
	 */
	private void fireSlotsChanged(final Map<Integer, String> newSlots) {
		m_listeners.fire(new ListenerSupport.FireOp<MultiDeviceSelectionListener>() {
			@Override
			public void fire(MultiDeviceSelectionListener listener) {
				listener.slotsChanged(newSlots);
			}
		});
	}

	private void fireDeviceSelected(final Integer slotNumber, final DeviceModel device) {
		m_listeners.fire(new ListenerSupport.FireOp<MultiDeviceSelectionListener>() {
			@Override
			public void fire(MultiDeviceSelectionListener listener) {
				listener.deviceSelected(slotNumber, device);
			}
		});
	}

	private void fireDeviceActionRequested(final Integer slotNumber, final DeviceModel device) {
		m_listeners.fire(new ListenerSupport.FireOp<MultiDeviceSelectionListener>() {
			@Override
			public void fire(MultiDeviceSelectionListener listener) {
				listener.deviceActionRequested(slotNumber, device);
			}
		});
	}

	protected String createSlotKey(Integer slotNumber) {
		// Example: for key "main" and slot 3 this returns "main.slot_3". SlotColorSupport builds
		// the same string for its stored colors.
		return m_key + ".slot_" + slotNumber;
	}

	/**
	 * The header of one slot's tab: its caption comes from m_slotNames, its icon shows the slot
	 * color, and its close button is hidden. Focusing the tab drives the remove button and the
	 * slot-focus event.
	 */
	private class DeviceTabComponent extends TabComponent {
		private static final long serialVersionUID = 1L;

		private final Integer m_slotNumber;

		private DeviceTabComponent(Integer slotNumber, Color slotColor) {
			super(ComponentOrientation.VERTICAL_LEFT);

			m_slotNumber = slotNumber;
			m_closeButton.setVisible(false);
			setCaption(m_slotNames.get(slotNumber));
			setIcon(new SlotIcon(slotColor));
		}

		void refreshPanel() {
			setCaption(m_slotNames.get(m_slotNumber));
		}

		@Override
		protected void handleTabFocusChanged(boolean isFocused) {
			if (isFocused) {
				handleSlotFocused(m_slotNumber);
			}
		}

		@Override
		protected JPopupMenu getPopupMenu() {
			// A popup appears only while slot editing is on. The primary slot's menu offers only
			// Add.
			if (m_addDeviceButton.isVisible()) {
				JPopupMenu result = new JPopupMenu();
				result.add(new AddDeviceAction(MultiDevicePanel.this));
				if (!isPrimary(m_slotNumber)) {
					result.add(new RemoveDeviceAction(m_slotNumber, MultiDevicePanel.this));
				}

				return result;
			}

			// Null means the tab shows no popup menu.
			return null;
		}
	}
}
