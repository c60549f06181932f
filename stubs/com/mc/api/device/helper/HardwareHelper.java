// Stand-in for the device API's hardware helper: the hardware commands a virtual device takes.
package com.mc.api.device.helper;

public class HardwareHelper {

    public enum HardwareCommand {
            CHARGER, BATTERY, FLIP, DATA_CABLE, CAMERA_LIGHT, LOW_BATTERY, ORIENTATION, RF_SWITCH, SIM_SWITCH
        }
}
