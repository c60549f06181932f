// Stand-in for the maker's common library: a table of string keys to string values, kept in insertion order.
package com.mc.common;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

public class Stringtable {

    private final Map<String, String> m_values = new LinkedHashMap<String, String>();

    public Stringtable() {
    }

    public Stringtable(Map<String, String> values) {
        m_values.putAll(values);
    }

    /** The script variables of a run; a run of the scripting API keeps none, so the table starts empty. */
    public Stringtable(com.mc.api.script.IScriptContext context) {
    }

    public synchronized boolean contains(String key) {
        return m_values.containsKey(key);
    }

    /** The value, or null when the key is absent. */
    public synchronized String get(String key) {
        return m_values.get(key);
    }

    public synchronized void put(String key, String value) {
        m_values.put(key, value);
    }

    /** Puts the value; an existing value is kept unless overwrite is true. */
    public synchronized void put(String key, String value, boolean overwrite) {
        if (overwrite || !m_values.containsKey(key)) {
            m_values.put(key, value);
        }
    }

    public synchronized String remove(String key) {
        return m_values.remove(key);
    }

    public synchronized int size() {
        return m_values.size();
    }

    /** The keys in insertion order, matching values(). */
    public synchronized String[] keys() {
        return m_values.keySet().toArray(new String[0]);
    }

    /** The values in insertion order, matching keys(). */
    public synchronized String[] values() {
        return m_values.values().toArray(new String[0]);
    }

    /** Adds every entry of the other table, replacing values of the same keys. */
    public synchronized void putStringtable(Stringtable other) {
        String[] keys = other.keys();
        String[] values = other.values();
        for (int i = 0; i < keys.length; i++) {
            m_values.put(keys[i], values[i]);
        }
    }

    /** True only for a value of "true", ignoring case; false when absent. */
    public synchronized boolean getBool(String key) {
        return Boolean.parseBoolean(m_values.get(key));
    }

    public synchronized void putBool(String key, boolean value) {
        m_values.put(key, Boolean.toString(value));
    }

    /** The number, or 0 when absent or not a number. */
    public synchronized int getInt(String key) {
        String value = m_values.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized void putInt(String key, int value) {
        m_values.put(key, Integer.toString(value));
    }

    /** The colour kept as its ARGB number, or null when absent or not a number. */
    public synchronized Color getColor(String key) {
        String value = m_values.get(key);
        if (value == null) {
            return null;
        }
        try {
            return new Color((int) Long.parseLong(value.trim()), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized void putColor(String key, Color color) {
        m_values.put(key, Integer.toString(color.getRGB()));
    }

    @Override
    public synchronized String toString() {
        return m_values.toString();
    }
}
