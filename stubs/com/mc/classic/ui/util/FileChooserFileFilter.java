// Stand-in for the maker's classic UI library: file chooser filter by extensions.
package com.mc.classic.ui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileChooserFileFilter extends FileFilter {
    private final String m_description;
    private final String[] m_extensions;

    /** Extensions are given without the dot, e.g. "wav"; case does not matter. */
    public FileChooserFileFilter(String description, String[] extensions) {
        m_description = description;
        m_extensions = extensions != null ? extensions : new String[0];
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String ext : m_extensions) {
            String e = ext.toLowerCase();
            if (name.endsWith(e.startsWith(".") ? e : "." + e)) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder(m_description).append(" (");
        for (int i = 0; i < m_extensions.length; i++) {
            sb.append(i > 0 ? ", " : "").append("*.").append(m_extensions[i]);
        }
        return sb.append(")").toString();
    }
}
