// Stand-in for the maker's common library: the callback of a device's status changes.
package com.mc.common.event.callback;

import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.DeviceUpdate;

public interface IDeviceStatusEvent {

    /** The device's display text changed. */
    void eventDeviceDisplay(String displayData);

    void eventStatusUpdate(DeviceUpdate update);

    void eventDeviceLockUpdate(DeviceIF device, boolean locked, boolean checkOut, boolean testLocked,
            boolean monitorLocked, boolean reCreate);
}
