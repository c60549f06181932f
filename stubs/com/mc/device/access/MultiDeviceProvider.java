// Stand-in for the multi device source of the device access library: devices by slot number.
package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;

import java.awt.Color;
import java.util.Map;

public interface MultiDeviceProvider {

    /** The slot number of the primary device. */
    int s_primaryNumber = 1;

    interface MultiDeviceSelectionListener {

        void deviceSelected(Integer slotNumber, DeviceModel device);

        void deviceActionRequested(Integer slotNumber, DeviceModel device);

        /** The slots (number to name) were changed. */
        void slotsChanged(Map<Integer, String> slots);

        /** The slot's device view got the focus. */
        void slotFocussed(Integer slotNumber, DeviceModel device);
    }

    Map<Integer, DeviceModel> getDevices();

    Color getSlotColor(Integer slotNumber);

    String getSlotName(Integer slotNumber);

    void addSelectionListener(MultiDeviceSelectionListener listener);

    void removeSelectionListener(MultiDeviceSelectionListener listener);
}
