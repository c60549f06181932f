package com.mc.classic.script.editor.dos.util;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.obmodel.ResourceLibrary;

/**
 * Looks up resource libraries in the data of the main frame.
 */
public class ResourceLibraryFinder {

    /** The library with the name (ignoring case), or null. */
    public static ResourceLibrary findByName(String name) {
        for (ResourceLibrary library : ObjectMother.getInstance().getDataAccess().getTrackingObjects(ResourceLibrary.class)) {
            // Libraries without a name are skipped. A null name matches nothing.
            if (library.getName() != null && library.getName().equalsIgnoreCase(name)) {
                return library;
            }
        }
        return null;
    }

    /** The base name, or the base name with the first number that no library uses yet. */
    public static String getNextAvailableName(String baseName) {
        String name = baseName;
        // Example: with "Lib" and "Lib 1" taken, the result is "Lib 2". The check ignores case,
        // and each try scans every library.
        for (int i = 1; findByName(name) != null; i++) {
            name = baseName + " " + i;
        }
        return name;
    }
}
