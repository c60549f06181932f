// Stand-in for a video file frame source: reads a video saved by the device stand-in (a ZIP of PNG frames).
package com.mc.common.video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public class VideoFileFrameProvider implements ControlledFrameProvider {

    private static final int s_FRAME_RATE = 2;

    private final File m_file;
    private final List<String> m_entries = new ArrayList<>();
    private ZipFile m_zip;
    private int m_next;
    private volatile boolean m_canceled;

    public VideoFileFrameProvider(File file) {
        m_file = file;
    }

    public void initialize() throws IOException {
        m_zip = new ZipFile(m_file);
        m_entries.clear();
        for (ZipEntry entry : Collections.list(m_zip.entries())) {
            if (entry.getName().endsWith(".png")) {
                m_entries.add(entry.getName());
            }
        }
        Collections.sort(m_entries);
    }

    /** The device stand-in keeps a frame per screen change and plays them at a fixed rate. */
    public int getFrameRate() {
        return s_FRAME_RATE;
    }

    @Override
    public void start() {
        m_next = 0;
        m_canceled = false;
    }

    @Override
    public MovieFrame nextFrame() {
        if (m_canceled || m_zip == null || m_next >= m_entries.size()) {
            close();
            return null;
        }
        try {
            return new MovieFrame(ImageIO.read(m_zip.getInputStream(m_zip.getEntry(m_entries.get(m_next++)))));
        } catch (IOException e) {
            close();
            throw new IllegalStateException("Cannot read a frame of " + m_file, e);
        }
    }

    @Override
    public void cancel() {
        m_canceled = true;
    }

    private void close() {
        if (m_zip != null) {
            try {
                m_zip.close();
            } catch (IOException e) {
                // the frames read so far stay valid
            }
            m_zip = null;
        }
    }
}
