// Stand-in for the framework's property tracker: UI state kept in a properties file in the data folder.
package com.mc.ui.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The values of one application area, loaded from {@code <studio.data.dir>/<name>.properties} and
 * saved there on each change.
 */
public class PropertyTracker extends UIStateTracker {

    private final File m_file;

    public PropertyTracker(String name) {
        String dataDir = System.getProperty("studio.data.dir",
                new File(System.getProperty("user.home"), ".mc-studio").getPath());
        m_file = new File(dataDir, name + ".properties");
        if (m_file.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(m_file)) {
                properties.load(in);
            } catch (IOException e) {
                // An unreadable file leaves the defaults in place.
            }
            for (String key : properties.stringPropertyNames()) {
                super.putValue(key, properties.getProperty(key));
            }
        }
    }

    /** The device (by its MCD number) last used under the key, or -1. */
    public int getMCD(String key) {
        return get(key + ".mcd", -1);
    }

    public void putMCD(String key, int mcd) {
        put(key + ".mcd", mcd);
    }

    @Override
    protected boolean putValue(String key, String value) {
        if (!super.putValue(key, value)) {
            return false;
        }
        save();
        return true;
    }

    private synchronized void save() {
        File dir = m_file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : getValues().entrySet()) {
            properties.setProperty(entry.getKey(), entry.getValue());
        }
        try (OutputStream out = new FileOutputStream(m_file)) {
            properties.store(out, null);
        } catch (IOException e) {
            // Settings are a convenience; a failed save keeps them for this session.
        }
    }
}
