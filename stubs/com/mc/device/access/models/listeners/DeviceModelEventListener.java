// Stand-in for the device model event listener of the device access library.
package com.mc.device.access.models.listeners;

import com.mc.device.access.models.DeviceLockState;

public interface DeviceModelEventListener {

    void deviceLockUpdated(DeviceLockState lockState);
}
