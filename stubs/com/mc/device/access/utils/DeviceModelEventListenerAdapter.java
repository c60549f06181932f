// Stand-in for the device access library's empty device model event listener, to override in part.
package com.mc.device.access.utils;

import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.listeners.DeviceModelEventListener;

public class DeviceModelEventListenerAdapter implements DeviceModelEventListener {

    @Override
    public void deviceLockUpdated(DeviceLockState lockState) {
    }
}
