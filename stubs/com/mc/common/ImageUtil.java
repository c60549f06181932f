// Stand-in for the maker's common library: image helpers; raw image text is 8 hex digits of ARGB a pixel, row by row.
package com.mc.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

public class ImageUtil {

    /** The pixels (image[y][x], ARGB) as raw image text. */
    public static String image2dToRawString(int[][] image, int width, int height) {
        StringBuilder raw = new StringBuilder(width * height * 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                String hex = Integer.toHexString(image[y][x]);
                for (int i = hex.length(); i < 8; i++) {
                    raw.append('0');
                }
                raw.append(hex);
            }
        }
        return raw.toString();
    }

    /** The pixels (image[y][x], ARGB) of raw image text; pixels the text does not reach stay 0. */
    public static int[][] rawStringToImage(String raw, int width, int height) {
        int[][] image = new int[height][width];
        if (raw == null) {
            return image;
        }
        int pos = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pos + 8 > raw.length()) {
                    return image;
                }
                try {
                    image[y][x] = (int) Long.parseLong(raw.substring(pos, pos + 8), 16);
                } catch (NumberFormatException e) {
                    return image;
                }
                pos += 8;
            }
        }
        return image;
    }

    public static BufferedImage toBufferedImage(RenderedImage image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawRenderedImage(image, new java.awt.geom.AffineTransform());
        g.dispose();
        return copy;
    }

    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage copy = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }
}
