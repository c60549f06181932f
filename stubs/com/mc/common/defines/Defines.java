// Stand-in for the maker's common library: shared constants.
package com.mc.common.defines;

import java.net.URL;

import com.mc.common.Config;

public class Defines {

    /** The files of the settings and logging set-up that exported scripts take along. */
    public static final String FILE_DEFAULT_CONFIG = "config.properties";
    public static final String FILE_LOGGER = "log4j.properties";
    public static final String FILE_DEBUG = "debug.properties";
    public static final String FILE_KEYSTORE = "keystore.jks";
    public static final String FILE_TRUSTSTORE = "truststore.jks";

    /** The largest file, in bytes, that may be uploaded: 10 MB. */
    public static final long MAXIMUM_UPLOAD_FILE_SIZE = 10L * 1024 * 1024;

    public static final int POLICY_TYPE_TRANSACTION = 0;
    public static final int POLICY_TYPE_MONITOR = 1;

    public static final URL HELP_ICON = Config.getFullUrl("images/help16.png");

    /** The comment of the first check-in of a new file. */
    public static final String CHECKIN_INITIAL_COMMENTS = "Initial version";

    /** The setting of the seconds between two scans of the scripting files, and its default. */
    public static final String KEY_SCRIPTING_FILE_MONITOR_INTERVAL = "scripting.fileMonitorInterval";
    public static final int DEFAULT_SCRIPTING_FILE_MONITOR_INTERVAL_SEC = 5;
}
