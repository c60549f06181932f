// Stand-in for the maker's common library: number parsing that forgives bad input.
package com.mc.common.util;

public class NumberUtils {

    /** The number in the text, or 0 when it is null or no number. */
    public static int intValue(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in the text, or 0 when it is null or no number. */
    public static double doubleValue(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
