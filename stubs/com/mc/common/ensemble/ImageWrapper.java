// Stand-in for the device server's screen image.
package com.mc.common.ensemble;

import java.awt.image.BufferedImage;

public class ImageWrapper {

    private final BufferedImage m_image;

    public ImageWrapper(BufferedImage image) {
        m_image = image;
    }

    public BufferedImage getBufferedImage() {
        return m_image;
    }

    /** The RGB pixels of the image, [row][column]. */
    public static int[][] getImageData(BufferedImage image, int width, int height) {
        int[][] data = new int[height][width];
        for (int y = 0; y < height; y++) {
            image.getRGB(0, y, width, 1, data[y], 0, width);
        }
        return data;
    }
}
