// Stand-in for the web test API's element selectors.
package com.mc.api.webtest.enums;

public enum ElementSelectors {
    ID("id"), NAME("name"), XPATH("xpath"), CSS("css"), TEXT("text");

    private final String m_name;

    ElementSelectors(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public static ElementSelectors[] getAllSelectors() {
        return values();
    }

    /** The selector of the given name, or null. */
    public static ElementSelectors getByName(String name) {
        for (ElementSelectors selector : values()) {
            if (selector.m_name.equalsIgnoreCase(name)) {
                return selector;
            }
        }
        return null;
    }
}
