// Stand-in for the maker's common library: general helpers; server addresses come from settings that point at this machine.
package com.mc.common.util;

import com.mc.common.Config;
import com.mc.obmodel.Device;

public class CommonUtils {

    /** The web address of the device server: the settings "access.ip" and "access.httpPort". */
    public static String getDAHttpUrl() {
        return "http://" + Config.get("access.ip", "localhost") + ":" + Config.get("access.httpPort", 80);
    }

    /** The server of the getting-started pages: the setting "harmony.gettingStartedServer". */
    public static String getGettingStartedSever() {
        return Config.get("harmony.gettingStartedServer", getDAHttpUrl());
    }

    /** Whether the studio runs against the MAM server: the setting "application.mamMode". */
    public static boolean isMAMMode() {
        return Config.get("application.mamMode", false);
    }

    /** The key a device's implementations are kept under: its device type and device ids. */
    public static String getDeviceGUIDCarrier(Device device) {
        return device.getDeviceTypeID() + "_" + device.getID();
    }
}
