// Stand-in for the device bridge's image utilities: the screen size of a virtual device.
package com.mc.common.device_bridge;

import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;

import java.awt.Dimension;

public class DeviceImageUtils {

    /** The screen size of a device whose model gives none. */
    public static final Dimension s_LCD_SIZE = new Dimension(320, 480);

    /** The screen size of the device's model. */
    public static Dimension getLcdImageSize(Device device) {
        DeviceType type = device != null ? device.getDeviceType() : null;
        if (type != null && type.getImageWidth() > 0 && type.getImageHeight() > 0) {
            return new Dimension(type.getImageWidth(), type.getImageHeight());
        }
        return new Dimension(s_LCD_SIZE);
    }
}
