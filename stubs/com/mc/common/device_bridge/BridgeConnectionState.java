// Stand-in for the device bridge's connection states.
package com.mc.common.device_bridge;

public enum BridgeConnectionState {
    CONNECTED, DISCONNECTED, ERROR
}
