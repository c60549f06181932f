// Stand-in for the maker's network value object ImageHeaderObject.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class ImageHeaderObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public String getID() {
        return getString("ID");
    }

    private String getString(String key) {
        Object v = m_values.get(key);
        return v == null ? null : v.toString();
    }
}
