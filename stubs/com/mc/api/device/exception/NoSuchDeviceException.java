// Stand-in for the device API's exception: no device has the given MCD.
package com.mc.api.device.exception;

public class NoSuchDeviceException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchDeviceException(Integer mcd) {
        super("No device with MCD " + mcd);
    }
}
