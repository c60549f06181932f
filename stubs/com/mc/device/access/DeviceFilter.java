// Stand-in for the device filter of the device access library.
package com.mc.device.access;

import com.mc.device.access.models.DeviceModel;

public interface DeviceFilter {

    boolean isIncluded(DeviceModel device);
}
