// Stand-in for the maker's scripting API: a file of a project is missing or of no known kind.
package com.mc.api.common.exception;

public class NoSuchResourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchResourceException(String message) {
        super(message);
    }
}
