// Stand-in for the framework's name validation helpers.
package com.mc.ui.framework.utils;

import java.util.Collection;

import com.mc.api.util.NameUtils;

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

    /**
     * Whether the name, as typed or in the package or class form the known names are kept in ("Suite A" as
     * "Suite_A" or "SuiteA"), is one of the known names, ignoring case.
     */
    public static boolean isKnownName(String name, Collection<String> knownNames) {
        String packageName = NameUtils.toPackageName(name);
        String className = NameUtils.toClassName(packageName);
        for (String knownName : knownNames) {
            if (knownName.equalsIgnoreCase(name) || knownName.equalsIgnoreCase(packageName)
                    || knownName.equalsIgnoreCase(className)) {
                return true;
            }
        }
        return false;
    }
}
