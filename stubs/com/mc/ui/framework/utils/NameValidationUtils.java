// Stand-in for the framework's name validation helpers.
package com.mc.ui.framework.utils;

import java.util.Collection;

public class NameValidationUtils {

    /** @return why the name can't be used, or null when it can */
    public static String validateName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "Please specify a name";
        }
        if (!name.equals(name.trim())) {
            return "The name can't start or end with spaces";
        }
        if (!name.matches("[\\w .\\-()]+")) {
            return "The name can only contain letters, digits, spaces and the characters _ . - ( )";
        }
        return null;
    }

    /** Whether the name is one of the known names, ignoring case. */
    public static boolean isKnownName(String name, Collection<String> knownNames) {
        for (String knownName : knownNames) {
            if (knownName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
