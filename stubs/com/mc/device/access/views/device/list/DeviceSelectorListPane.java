// Stand-in for the device selector list pane of the device access library: a device list from which one device is chosen.
package com.mc.device.access.views.device.list;

import com.mc.device.access.DeviceAccessContext;

import javax.swing.ListSelectionModel;

public class DeviceSelectorListPane extends DeviceListPane {

    public DeviceSelectorListPane(DeviceAccessContext context) {
        super(context);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
