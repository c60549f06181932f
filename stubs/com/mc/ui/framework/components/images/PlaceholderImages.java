// Stand-in for the framework's image resources: blank placeholder images of the asked size, an outlined opaque square.
package com.mc.ui.framework.components.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Blank placeholders for the maker's images, which can't be had: a white square with a grey outline,
 * so that a button with only an icon can be seen. URLs use the "blank:" scheme and serve such a PNG
 * of the size in the URL.
 */
public final class PlaceholderImages {

    private static final Pattern s_sizePattern = Pattern.compile("(\\d+)(?:_\\w*)?$");

    private static final URLStreamHandler s_handler = new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(final URL url) {
            return new URLConnection(url) {
                @Override
                public void connect() {
                    connected = true;
                }

                @Override
                public String getContentType() {
                    return "image/png";
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    String path = url.getPath();
                    String[] size = path.substring(path.lastIndexOf('/') + 1).split("x");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(image(Integer.parseInt(size[0]), Integer.parseInt(size[1])), "png", out);
                    return new ByteArrayInputStream(out.toByteArray());
                }
            };
        }
    };

    private PlaceholderImages() {
    }

    /** The size a resource name asks for: its trailing number when it is a plausible icon size, else 16. */
    public static int sizeOf(String name) {
        String base = name.replaceAll("\\.\\w+$", "");
        Matcher m = s_sizePattern.matcher(base);
        if (m.find()) {
            int size = Integer.parseInt(m.group(1));
            if (size >= 6 && size <= 128 && size != 100) {
                return size;
            }
        }
        return 16;
    }

    public static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        return image;
    }

    public static BufferedImage image(String name) {
        int size = sizeOf(name);
        return image(size, size);
    }

    public static ImageIcon icon(String name) {
        return new ImageIcon(image(name));
    }

    public static URL url(String name) {
        int size = sizeOf(name);
        try {
            return new URL(null, "blank:/" + name + "/" + size + "x" + size, s_handler);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
