// Plain stand-in for the maker's studio host program: the key=value arguments the programs accept on the command line.
package com.mc.studio.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class CommandLinePropertiesReader {

    /** projectName: the project to open; autoLogin, hideFrame, autoRelease: how the main frame starts and ends. */
    public static final Set<String> COMMAND_ARGS = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList("projectName", "autoLogin", "hideFrame", "autoRelease")));

    private CommandLinePropertiesReader() {
    }

    /** The known key=value arguments; others are left out. */
    public static Properties read(String[] args) {
        Properties properties = new Properties();
        for (String arg : args) {
            String[] keyValue = arg.split("=", 2);
            if (keyValue.length == 2 && COMMAND_ARGS.contains(keyValue[0])) {
                properties.setProperty(keyValue[0], keyValue[1]);
            }
        }
        return properties;
    }
}
