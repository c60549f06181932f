// Stand-in for the maker's project file server client: a failed file server operation.
package com.mc.afsclient;

public class AFSException extends Exception {
    private static final long serialVersionUID = 1L;

    public AFSException(String message) {
        super(message);
    }

    public AFSException(String message, Throwable cause) {
        super(message, cause);
    }
}
