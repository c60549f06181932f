// Stand-in for the device bridge's device orientations; the net ID is the value sent to the device server.
package com.mc.common.device_bridge;

public enum Orientation {
    OPEN, CLOSED_LEFT, CLOSED_RIGHT, CLOSED_VERTICAL, CLOSED_DOWN;

    public int getNetID() {
        return ordinal();
    }

    /** The orientation of the net ID. */
    public static Orientation valueOf(int netID) {
        for (Orientation orientation : values()) {
            if (orientation.getNetID() == netID) {
                return orientation;
            }
        }
        throw new IllegalArgumentException("No orientation " + netID);
    }
}
