// Stand-in for the maker's network value object BinaryData.
package com.mc.netobjects;

import java.io.Serializable;
import java.util.HashMap;

public class BinaryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> m_values = new HashMap<String, Object>();

    public byte[] getData() {
        return (byte[]) get("Data");
    }

    private Object get(String key) {
        return m_values.get(key);
    }
}
