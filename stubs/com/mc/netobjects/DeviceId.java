// Stand-in for the maker's network value object DeviceId.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public void setdeviceID(int value) {
        set("deviceID", value);
    }

    private void set(String key, Object value) {
        m_values.put(key, value);
    }
}
