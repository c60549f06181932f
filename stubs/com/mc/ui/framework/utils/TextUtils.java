// Stand-in for the framework's text helpers: trim to a width, wrap and un-camel-case.
package com.mc.ui.framework.utils;

import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TextUtils {

    private static final String ELLIPSIS = "...";

    /** The text cut to fit the width in the component's font, ending in "..." when cut. */
    public static String trimText(String text, JComponent component, int width) {
        if (text == null) {
            return null;
        }
        FontMetrics metrics = component.getFontMetrics(component.getFont());
        if (metrics.stringWidth(text) <= width) {
            return text;
        }
        int end = text.length();
        while (end > 0 && metrics.stringWidth(text.substring(0, end) + ELLIPSIS) > width) {
            end--;
        }
        return text.substring(0, end) + ELLIPSIS;
    }

    /** As trimText; the label's tooltip shows the whole text when it was cut. */
    public static String trimTextIfNessesary(String text, JLabel label, int width) {
        String trimmed = trimText(text, label, width);
        label.setToolTipText(trimmed != null && !trimmed.equals(text) ? text : null);
        return trimmed;
    }

    /** "SendKeysCommand" becomes "Send Keys Command". */
    public static String unCamelCase(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (i > 0 && Character.isUpperCase(c)
                    && (Character.isLowerCase(text.charAt(i - 1))
                        || (i + 1 < text.length() && Character.isLowerCase(text.charAt(i + 1))))) {
                result.append(' ');
            }
            result.append(c);
        }
        return result.toString();
    }

    /** HTML text wrapped into lines no wider than the width in the label's font. */
    public static String wrapLabelText(JLabel label, String text, int width) {
        return wrapText(text, width, label.getFontMetrics(label.getFont()));
    }

    /** HTML text wrapped into lines no wider than the width in the font of the metrics. */
    public static String wrapText(String text, int width, FontMetrics metrics) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder("<html>");
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) {
                result.append("<br>");
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraphs[p].split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && metrics.stringWidth(candidate) > width) {
                    result.append(escape(line.toString())).append("<br>");
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            result.append(escape(line.toString()));
        }
        return result.append("</html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
