// Stand-in for the maker's scripting API: an error a user's detector code raised while a state was checked.
package com.mc.api.script.exception;

public class AsynchronousUserException extends Exception {

    public AsynchronousUserException(String message) {
        super(message);
    }

    public AsynchronousUserException(String message, Throwable cause) {
        super(message, cause);
    }
}
