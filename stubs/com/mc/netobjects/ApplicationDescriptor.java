// Stand-in for the maker's network value object ApplicationDescriptor.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class ApplicationDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public int getApplicationID() {
        return getInt("ApplicationID");
    }

    public String getApplicationName() {
        return getString("ApplicationName");
    }

    public String getApplicationType() {
        return getString("ApplicationType");
    }

    public String getApplicationVersion() {
        return getString("ApplicationVersion");
    }

    private String getString(String key) {
        Object v = m_values.get(key);
        return v == null ? null : v.toString();
    }

    private int getInt(String key) {
        Object v = m_values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
