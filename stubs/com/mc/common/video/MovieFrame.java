// Stand-in for a video frame of the video library: one screen image.
package com.mc.common.video;

import java.awt.image.BufferedImage;

public class MovieFrame {

    private final BufferedImage m_image;

    public MovieFrame(BufferedImage image) {
        m_image = image;
    }

    public BufferedImage getImage() {
        return m_image;
    }
}
