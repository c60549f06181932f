// Stand-in for the maker's network value object OnDeviceCommandResponseNetObj.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class OnDeviceCommandResponseNetObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public byte[] getresult() {
        return (byte[]) get("result");
    }

    private Object get(String key) {
        return m_values.get(key);
    }
}
