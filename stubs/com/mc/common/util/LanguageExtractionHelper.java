// Stand-in for the maker's common library: the languages of text recognition, by display name and by the recognition engine's name.
package com.mc.common.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageExtractionHelper {

    public static final String[] EXTERNAL_DISPLAY_LANGUAGES = { "English", "French", "German", "Spanish", "Italian",
            "Portuguese", "Dutch", "Russian", "Japanese", "Korean", "Chinese (Simplified)", "Chinese (Traditional)" };

    private static final String[] s_internalLanguages = { "English", "French", "German", "Spanish", "Italian",
            "PortugueseStandard", "Dutch", "Russian", "Japanese", "Korean", "ChinesePRC", "ChineseTaiwan" };

    /** Display name to engine name, for every display language. */
    public static HashMap<String, String> buildLanguageMapping() {
        HashMap<String, String> mapping = new LinkedHashMap<String, String>();
        for (int i = 0; i < EXTERNAL_DISPLAY_LANGUAGES.length; i++) {
            mapping.put(EXTERNAL_DISPLAY_LANGUAGES[i], s_internalLanguages[i]);
        }
        return mapping;
    }

    /** The display name the mapping gives the engine name; the engine name itself when none does. */
    public static String getInternalAbbyyStringToExternalString(HashMap<String, String> mapping, String internal) {
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(internal)) {
                return entry.getKey();
            }
        }
        return internal;
    }
}
