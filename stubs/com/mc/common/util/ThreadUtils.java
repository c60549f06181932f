// Stand-in for the maker's common library: thread helpers.
package com.mc.common.util;

public class ThreadUtils {

    /** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
