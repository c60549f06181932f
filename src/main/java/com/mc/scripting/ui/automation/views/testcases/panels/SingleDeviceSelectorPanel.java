/*
 * Lets the user pick one device from a combo box that is rendered by device name. The selection is
 * the primary device, and only the "Primary" entry of a slot assignment is used.
 */
package com.mc.scripting.ui.automation.views.testcases.panels;

import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComboBox;

import net.miginfocom.swing.MigLayout;

public class SingleDeviceSelectorPanel extends DeviceSlotSelectorPanel {

    private static final long serialVersionUID = 1L;
    
	private final JComboBox deviceSelection;
	
	public SingleDeviceSelectorPanel(Collection<DeviceModel> devices) {
		// Combo box for device selection
		deviceSelection = new JComboBox(devices.toArray());
		deviceSelection.setRenderer(new DeviceNameListCellRenderer());
		// Each selection change calls the inherited updateDeviceSelection.
		deviceSelection.addItemListener(new ItemListener() { 
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				updateDeviceSelection();
			}
		});
		setLayout(new MigLayout("fillx", "0[fill]0", "0[]0"));
		add(deviceSelection);		
	}
	
	@Override
    public void setReadOnly(boolean readOnly) {
		ComponentUtils.setReadOnly(deviceSelection, readOnly);
		// Locks the combo box before passing the flag on to the superclass.
		super.setReadOnly(readOnly);
	}
	
	@Override
	public DeviceModel getPrimaryDeviceSelection() {
		// Returns null when the device list is empty.
		return (DeviceModel)deviceSelection.getSelectedItem();
	}
	
	@Override
	public void setDeviceSlotAssignment(Map<String, DeviceModel> deviceSlots) {
		// Other slot keys are ignored. If there is no "Primary" entry, null is passed to
		// setSelectedItem.
		deviceSelection.setSelectedItem(deviceSlots.get("Primary"));
	}
}
