// Stand-in for the framework's Swing helpers.
package com.mc.ui.framework.utils;

import java.awt.FontMetrics;

public class DCSwingUtilities {

    /** The text cut to fit the width in the font of the metrics, ending in "..." when cut. */
    public static String clipStringIfNecessary(FontMetrics metrics, String text, int width) {
        if (text == null || metrics.stringWidth(text) <= width) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && metrics.stringWidth(text.substring(0, end) + ellipsis) > width) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }
}
