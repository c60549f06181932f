// Stand-in for the maker's project file server client: path helpers for the project-relative paths ("/src/a/B.java").
package com.mc.afsclient;

public final class AFSUtilities {

    private AFSUtilities() {
    }

    /**
     * Turns back slashes into slashes, folds repeated slashes and drops a trailing slash (the root "/" stays).
     */
    public static String normalizePath(String path) {
        String result = path.replace('\\', '/');
        while (result.contains("//")) {
            result = result.replace("//", "/");
        }
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String ensureEndsWithSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}
