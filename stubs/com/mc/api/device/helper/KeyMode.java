// Stand-in for the device API's key entry modes.
package com.mc.api.device.helper;

public enum KeyMode {
    ALPHA("Alpha"), NUMERIC("Numeric"), WEB("Web");

    private final String m_name;

    KeyMode(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
