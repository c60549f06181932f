// Stand-in for the selected device source of the device access library.
package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;

public interface DeviceProvider {

    interface DeviceSelectionListener {

        void deviceSelected(DeviceModel device);

        void deviceActionRequested(DeviceModel device);
    }

    DeviceModel getSelectedDevice();

    boolean isDeviceSelected();

    void addSelectionListener(DeviceSelectionListener listener);

    void removeSelectionListener(DeviceSelectionListener listener);
}
