// Stand-in for the device access library's empty device state listener, to override in part.
package com.mc.device.access.utils;

import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceDataUpdate;

public class DeviceStateListenerAdapter implements DeviceModelManager.DeviceStateListener {

    @Override
    public void deviceAdded(DeviceModel device) {
    }

    @Override
    public void deviceUpdated(DeviceModel device) {
    }

    @Override
    public void deviceLoaded(DeviceModel device) {
    }

    @Override
    public void deviceDescriptorLoaded(DeviceModel device) {
    }

    @Override
    public void deviceHidden(DeviceModel device) {
    }

    @Override
    public void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
    }

    @Override
    public void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState) {
    }

    @Override
    public void deviceDataUpdated(DeviceModel device, DeviceDataUpdate deviceDataUpdate) {
    }

    @Override
    public void deviceConnectionStatusChanged(DeviceModel device, DeviceModelManager.DeviceConnectionState connectionState) {
    }
}
