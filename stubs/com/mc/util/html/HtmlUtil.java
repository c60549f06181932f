// Stand-in for the maker's HTML helpers: questions about the elements of a parsed HTML page.
package com.mc.util.html;

import java.util.Locale;

import org.w3c.dom.Element;

public class HtmlUtil {

    /** The element's tag name in lower case, without a namespace prefix. */
    public static String getTagName(Element element) {
        String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        int colon = name.indexOf(':');
        return (colon >= 0 ? name.substring(colon + 1) : name).toLowerCase(Locale.ROOT);
    }

    public static boolean isFormTag(Element element) {
        return "form".equals(getTagName(element));
    }

    public static boolean isSelectTag(Element element) {
        return "select".equals(getTagName(element));
    }
}
