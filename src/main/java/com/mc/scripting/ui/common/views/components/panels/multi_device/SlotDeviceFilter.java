/*
 * Each instance is bound to one selector. isIncluded walks the panel's current selectors and
 * rejects a device that any other selector holds. Devices are compared by object identity, so only
 * the same DeviceModel instance counts as a match.
 */
package com.mc.scripting.ui.common.views.components.panels.multi_device;

import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device filter for the multi-device panel which excludes
 * devices already selected in another slot.
 *
 * @see com.mc.device.access.DeviceFilter
 */
class SlotDeviceFilter implements DeviceFilter {

	private final MultiDevicePanel m_multiDevicePanel;
	private final DockableDeviceWithSelector m_currentSelector;

	SlotDeviceFilter(DockableDeviceWithSelector selector, MultiDevicePanel parentPanel) {
		m_currentSelector = selector;
		m_multiDevicePanel = parentPanel;
	}

	@Override
	public boolean isIncluded(DeviceModel device) {
		// The check runs fresh on each call, so a device released by another slot becomes
		// available again without reassigning filters.
		for (DockableDeviceWithSelector deviceSelector : m_multiDevicePanel.getDevicePanels()) {
			if (deviceSelector != m_currentSelector) {
				if (deviceSelector.getSelectedDevice() == device) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Ignores the package map and applies the same rule as isIncluded.
	 */
	public boolean isDeviceIncludedInPackage(DeviceModel device,
			HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
		return isIncluded(device);
	}
}
