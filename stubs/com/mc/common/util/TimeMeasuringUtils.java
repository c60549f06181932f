// Stand-in for the maker's common library: measures and logs how long an operation took.
package com.mc.common.util;

import com.mc.common.Log;

public class TimeMeasuringUtils {

    private long m_start;
    private long m_stop;

    public static TimeMeasuringUtils createTimeMeasuringUtils() {
        return new TimeMeasuringUtils();
    }

    public void startTracking() {
        m_start = System.nanoTime();
        m_stop = 0;
    }

    /** Ends the measurement and logs the time under the class and operation name. */
    public void stopTracking(Class<?> type, String operation) {
        m_stop = System.nanoTime();
        Log.info(type, operation + " took " + getElapsedSeconds() + " s");
    }

    /** The seconds from start to stop, or to now while still tracking. */
    public double getElapsedSeconds() {
        long end = m_stop != 0 ? m_stop : System.nanoTime();
        return (end - m_start) / 1e9;
    }
}
