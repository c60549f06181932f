// Stand-in for the maker's project API: writes a project's files into a zip archive.
package com.mc.api.project;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProjectExport {

    private final Map<String, File> m_files;
    private volatile boolean        m_cancelled = false;

    /** @param files the files to export by their path in the archive, e.g. "project.xml" or "src/com/a/B.java" */
    public ProjectExport(Map<String, File> files) {
        m_files = new LinkedHashMap<String, File>(files);
    }

    /** Writes the archive; a cancelled export removes the part written. */
    public void exportProject(File zipFile, DataAccess dataAccess, ProgressListener progressListener) throws IOException {
        int done = 0;
        try (OutputStream out = new FileOutputStream(zipFile); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, File> entry : m_files.entrySet()) {
                if (m_cancelled) {
                    break;
                }
                String name = entry.getKey().replace('\\', '/');
                zip.putNextEntry(new ZipEntry(name.startsWith("/") ? name.substring(1) : name));
                zip.write(Files.readAllBytes(entry.getValue().toPath()));
                zip.closeEntry();
                done++;
                if (progressListener != null) {
                    progressListener.notifyProgress(done * 100 / m_files.size());
                }
            }
        }
        if (m_cancelled && !zipFile.delete()) {
            throw new IOException("Unable to remove the cancelled export " + zipFile);
        }
    }

    public void cancel() {
        m_cancelled = true;
    }
}
