// Stand-in for the maker's common library: settings kept in a properties file under the data folder.
package com.mc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import com.mc.ui.framework.components.images.PlaceholderImages;

/**
 * The settings live in config.properties inside the data folder, which is the system property
 * studio.data.dir, by default .mc-studio in the user's home.
 */
public class Config {

    private static Properties s_properties;

    public static File getDataDir() {
        String dir = System.getProperty("studio.data.dir");
        if (dir == null || dir.trim().length() == 0) {
            dir = System.getProperty("user.home") + File.separator + ".mc-studio";
        }
        return new File(dir);
    }

    private static File getConfigFile() {
        return new File(getDataDir(), "config.properties");
    }

    private static synchronized Properties properties() {
        if (s_properties == null) {
            s_properties = new Properties();
            File file = getConfigFile();
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    s_properties.load(in);
                } catch (IOException e) {
                    Log.error("Could not read " + file, e);
                }
            }
        }
        return s_properties;
    }

    /** The value of a setting, or null when it is not set. */
    public static synchronized String get(String key) {
        return properties().getProperty(key);
    }

    public static synchronized String get(String key, String defaultValue) {
        return properties().getProperty(key, defaultValue);
    }

    public static synchronized boolean get(String key, boolean defaultValue) {
        String value = get(key);
        return value == null || value.trim().length() == 0 ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static synchronized int get(String key, int defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Sets a setting; a null value removes it. save() writes the settings to the file. */
    public static synchronized void put(String key, String value) {
        if (value == null) {
            properties().remove(key);
        } else {
            properties().setProperty(key, value);
        }
    }

    public static synchronized void save() {
        File file = getConfigFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties().store(out, "studio settings");
        } catch (IOException e) {
            Log.error("Could not write " + file, e);
        }
    }

    /** The folder the program runs from: the setting "install.dir", else the working directory. */
    public static String getInstallDir() {
        return get("install.dir", System.getProperty("user.dir"));
    }

    /** The folder under the install folder that holds the script generator's jars. */
    public static String getScriptgenFolder() {
        return get("scriptgen.folder", "scriptgen");
    }

    /**
     * The URL of a file shipped with the program: a class path resource, else a file under the
     * install folder. A missing image gets a blank placeholder of the size its name asks for; any
     * other missing file gives null.
     */
    public static URL getFullUrl(String path) {
        if (path == null) {
            return null;
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        URL url = Config.class.getClassLoader().getResource(name);
        if (url != null) {
            return url;
        }
        File file = new File(getInstallDir(), name);
        if (file.exists()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                Log.error(e);
            }
        }
        if (name.matches("(?i).*\\.(png|gif|jpg|jpeg)$")) {
            return PlaceholderImages.url(name);
        }
        return null;
    }

    /**
     * Copies a file; the target folder is made if needed. With append false the target is
     * replaced, with append true the source is added at its end.
     */
    public static void copyFile(String source, String target, boolean append) throws IOException {
        File to = new File(target);
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        if (append) {
            try (OutputStream out = new FileOutputStream(to, true)) {
                Files.copy(new File(source).toPath(), out);
            }
        } else {
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
