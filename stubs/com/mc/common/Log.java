// Stand-in for the maker's common library: logging through log4j 1.2.
package com.mc.common;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class Log {

    private static final Logger s_logger = Logger.getLogger("com.mc");

    static {
        // Without a log4j configuration on the class path the messages go to the console.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
    }

    /** The debug level from the setting "log.debugLevel": 0 logs no debugN message, 3 logs all. */
    public static int checkDebugLevel() {
        return Config.get("log.debugLevel", 0);
    }

    public static void debug1(String where, String message) {
        debug(1, null, where, message);
    }

    public static void debug2(String where, String message) {
        debug(2, null, where, message);
    }

    public static void debug2(Class<?> type, String where, String message) {
        debug(2, type, where, message);
    }

    public static void debug3(String where, String message) {
        debug(3, null, where, message);
    }

    public static void debug3(Class<?> type, String where, String message) {
        debug(3, type, where, message);
    }

    public static void trace(Class<?> type, String where, String message) {
        Logger logger = Logger.getLogger(type);
        if (logger.isTraceEnabled()) {
            logger.trace(where + ": " + message);
        }
    }

    public static void info(String message) {
        s_logger.info(message);
    }

    public static void info(Class<?> type, String message) {
        Logger.getLogger(type).info(message);
    }

    public static void error(String message) {
        s_logger.error(message);
    }

    public static void error(Throwable error) {
        s_logger.error(String.valueOf(error.getMessage()), error);
    }

    public static void error(String message, Throwable error) {
        s_logger.error(message, error);
    }

    public static void error(String where, String message) {
        s_logger.error(where + ": " + message);
    }

    public static void error(Class<?> type, String message) {
        Logger.getLogger(type).error(message);
    }

    public static void error(Class<?> type, Throwable error) {
        Logger.getLogger(type).error(String.valueOf(error.getMessage()), error);
    }

    public static void error(Class<?> type, String message, Throwable error) {
        Logger.getLogger(type).error(message, error);
    }

    public static void error(Class<?> type, String where, String message) {
        Logger.getLogger(type).error(where + ": " + message);
    }

    private static void debug(int level, Class<?> type, String where, String message) {
        if (checkDebugLevel() >= level) {
            Logger logger = type != null ? Logger.getLogger(type) : s_logger;
            logger.debug("[" + level + "] " + where + ": " + message);
        }
    }
}
