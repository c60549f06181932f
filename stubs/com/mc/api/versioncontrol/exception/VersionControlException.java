// Stand-in for the maker's version-control API: a failed version-control operation.
package com.mc.api.versioncontrol.exception;

public class VersionControlException extends Exception {
    private static final long serialVersionUID = 1L;

    public VersionControlException(String message) {
        super(message);
    }

    public VersionControlException(Throwable cause) {
        super(cause);
    }

    public VersionControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
