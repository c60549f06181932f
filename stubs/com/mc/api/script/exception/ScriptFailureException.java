// Stand-in for the maker's scripting API: a script could not be run.
package com.mc.api.script.exception;

public class ScriptFailureException extends Exception {

    public ScriptFailureException(String message) {
        super(message);
    }

    public ScriptFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
