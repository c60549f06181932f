// Stand-in for the maker's common library: keeps points inside an image.
package com.mc.common.util.image;

import java.awt.Image;
import java.awt.Point;

public class ImageClipping {

    /** Moves each point into the image's area, in place; nothing changes without an image. */
    public static void clipToImageDimension(Point start, Point end, Image image) {
        if (image == null) {
            return;
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        for (Point p : new Point[] { start, end }) {
            if (p != null && width > 0 && height > 0) {
                p.x = Math.max(0, Math.min(width - 1, p.x));
                p.y = Math.max(0, Math.min(height - 1, p.y));
            }
        }
    }
}
