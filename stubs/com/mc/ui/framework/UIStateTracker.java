// Stand-in for the framework's UI state tracker: remembers UI state values (sizes, places, colours, lists) by key.
package com.mc.ui.framework;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JSplitPane;

/**
 * Values are kept as text under their key for the session; PropertyTracker also keeps them in a
 * file. While disabled, every get answers its default and puts are dropped.
 */
public class UIStateTracker {

    private static final String LIST_SEPARATOR = "\n";

    private final Map<String, String> m_values = new HashMap<String, String>();
    private boolean m_enabled = true;

    public synchronized void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    /** The text stored under the key, or null. */
    protected synchronized String getValue(String key) {
        return m_enabled ? m_values.get(key) : null;
    }

    /** Stores (or, for null, removes) the text under the key; false while disabled. */
    protected synchronized boolean putValue(String key, String value) {
        if (!m_enabled) {
            return false;
        }
        if (value == null) {
            m_values.remove(key);
        } else {
            m_values.put(key, value);
        }
        return true;
    }

    /** All stored values, for saving. */
    protected synchronized Map<String, String> getValues() {
        return new HashMap<String, String>(m_values);
    }

    public int get(String key, int defaultValue) {
        String value = getValue(key);
        try {
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Point get(String key, Point defaultValue) {
        String value = getValue(key);
        if (value != null) {
            String[] xy = value.split(",");
            try {
                return new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            } catch (RuntimeException e) {
                // Fall back to the default.
            }
        }
        return defaultValue;
    }

    public Color get(String key, Color defaultValue) {
        String value = getValue(key);
        try {
            return value != null ? new Color((int) Long.parseLong(value, 16), true) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public List<String> get(String key, List<String> defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(LIST_SEPARATOR)));
    }

    public void put(String key, int value) {
        putValue(key, Integer.toString(value));
    }

    public void put(String key, Point value) {
        putValue(key, value == null ? null : value.x + "," + value.y);
    }

    public void put(String key, Color value) {
        putValue(key, value == null ? null : Integer.toHexString(value.getRGB()));
    }

    public void put(String key, List<String> value) {
        StringBuilder text = new StringBuilder();
        if (value != null) {
            for (String item : value) {
                if (text.length() > 0) {
                    text.append(LIST_SEPARATOR);
                }
                text.append(item);
            }
        }
        putValue(key, value == null ? null : text.toString());
    }

    /** Restores the split pane's divider from the key and remembers it whenever it moves. */
    public void trackSplitPane(JSplitPane splitPane, final String key) {
        int location = get(key, -1);
        if (location >= 0) {
            splitPane.setDividerLocation(location);
        }
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                put(key, ((Integer) evt.getNewValue()).intValue());
            }
        });
    }

    /** Remembers the window's location under key + ".location" whenever it moves. */
    public void trackWindow(final Window window, final String key) {
        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                put(key + ".location", window.getLocation());
            }
        });
    }
}
