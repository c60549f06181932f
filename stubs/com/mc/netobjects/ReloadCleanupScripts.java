// Stand-in for the maker's data server message ReloadCleanupScripts, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import java.util.ArrayList;
import java.util.List;

public class ReloadCleanupScripts extends NetMessage {

    private static final long serialVersionUID = 1L;


    private final List<DeviceId> m_deviceIds = new ArrayList<DeviceId>();

    /** Adds a device entry to the message and returns it to be filled. */
    public DeviceId growDeviceId() {
        DeviceId deviceId = new DeviceId();
        m_deviceIds.add(deviceId);
        return deviceId;
    }
}
