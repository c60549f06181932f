// Stand-in for the device API's lock helper: locks a virtual device for a test or a monitor.
package com.mc.api.device.helper;

public class LockHelper {

    public enum LockType {
            TEST, MONITOR
        }
}
