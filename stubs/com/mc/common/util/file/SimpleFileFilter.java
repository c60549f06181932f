// Stand-in for the maker's common library: a file chooser filter by extension.
package com.mc.common.util.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {

    private final String[] m_extensions;
    private final String m_description;

    /** Extensions may be given with or without the leading dot; the match ignores case. */
    public SimpleFileFilter(String[] extensions, String description) {
        m_extensions = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            String ext = extensions[i].toLowerCase();
            m_extensions[i] = ext.startsWith(".") ? ext : "." + ext;
        }
        m_description = description;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String ext : m_extensions) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return m_description;
    }
}
