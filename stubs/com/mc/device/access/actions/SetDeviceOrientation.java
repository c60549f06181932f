// Stand-in for the device orientation action: the command that opens a virtual device.
package com.mc.device.access.actions;

import com.mc.common.ensemble.DeviceIF;

public class SetDeviceOrientation {

    /** A device with a flip opens it; any other device turns upright. */
    public static String getOpenSendString(DeviceIF device) {
        return device.getDevice().getIsFlipControl() ? "OpenFlip" : "TurnUp";
    }
}
