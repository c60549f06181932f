// Stand-in for a virtual device's lock state: whether it is locked, by whom, and the bridge connection.
package com.mc.device.access.models;

import com.mc.common.device_bridge.BridgeConnectionState;

public class DeviceLockState {

    public final boolean isLocked;
    public final String lockOwner;
    public final BridgeConnectionState connectionState;

    public DeviceLockState(boolean isLocked, String lockOwner, BridgeConnectionState connectionState) {
        this.isLocked = isLocked;
        this.lockOwner = lockOwner;
        this.connectionState = connectionState;
    }
}
