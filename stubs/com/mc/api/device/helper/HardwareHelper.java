// Stand-in for the device API's hardware helper: the hardware commands a virtual device takes.
package com.mc.api.device.helper;

public class HardwareHelper {

    public enum HardwareCommand {
        AUDIO, BACKLIGHT, BATTERY, CAMERA_LIGHT, CHARGER, DATA_CABLE, FLIP, LOW_BATTERY, ORIENTATION, RF_SWITCH,
        SIM_SWITCH, USB_POWER
    }
}
