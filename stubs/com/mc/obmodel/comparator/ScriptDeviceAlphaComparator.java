// Stand-in for the maker's comparator of script devices: by device name, then by slot.
package com.mc.obmodel.comparator;

import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptDevice;
import java.util.Comparator;

public class ScriptDeviceAlphaComparator implements Comparator<ScriptDevice> {

    public int compare(ScriptDevice a, ScriptDevice b) {
        int byName = String.CASE_INSENSITIVE_ORDER.compare(nameOf(a), nameOf(b));
        return byName != 0 ? byName : Integer.compare(a.getSlotNum(), b.getSlotNum());
    }

    private static String nameOf(ScriptDevice scriptDevice) {
        Device device = scriptDevice.getDevice();
        String name = device == null ? null : device.getName();
        return name == null ? "" : name;
    }
}
