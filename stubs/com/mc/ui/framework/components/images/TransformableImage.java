// Stand-in for the framework's image shown through the colour transformation of text extraction.
package com.mc.ui.framework.components.images;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * The transformation parameter tells the kind by its thousands (1 black and white around the
 * foreground colour, 2 contrast, 3 keep the foreground colour, 4 drop the background colour) and
 * the strength by the rest.
 */
public class TransformableImage extends SelectableImage {

    private static final long serialVersionUID = 1L;

    private int m_foregroundColor;
    private int m_backgroundColor;
    private int m_transformationParameter;
    private boolean m_stopChanging;
    private BufferedImage m_transformed;

    public void setForegroundColor(int rgb) {
        m_foregroundColor = rgb & 0xffffff;
        m_transformed = null;
    }

    public void setBackgroundColor(int rgb) {
        m_backgroundColor = rgb & 0xffffff;
        m_transformed = null;
    }

    public void setTransformationParameter(int parameter) {
        m_transformationParameter = parameter;
        m_transformed = null;
    }

    /** Shows the image as it is again. */
    public void clearTransformations() {
        m_transformationParameter = 0;
        m_transformed = null;
        repaint();
    }

    /** While true, new images are ignored so the shown image stays still (e.g. while picking colours). */
    public void setStopChanging(boolean stopChanging) {
        m_stopChanging = stopChanging;
    }

    @Override
    public void setImage(BufferedImage image) {
        if (m_stopChanging) {
            return;
        }
        m_transformed = null;
        super.setImage(image);
    }

    /** The colour of the untransformed image at the label point. */
    public Color getColor(int x, int y) {
        BufferedImage image = getImage();
        if (image == null) {
            return getBackground();
        }
        Point point = toImagePoint(new Point(x, y));
        int px = Math.max(0, Math.min(image.getWidth() - 1, point.x));
        int py = Math.max(0, Math.min(image.getHeight() - 1, point.y));
        return new Color(image.getRGB(px, py));
    }

    @Override
    protected BufferedImage getDisplayedImage() {
        BufferedImage image = getImage();
        int kind = m_transformationParameter / 1000;
        if (image == null || kind < 1 || kind > 4) {
            return image;
        }
        if (m_transformed == null) {
            m_transformed = transform(image, kind, m_transformationParameter % 1000);
        }
        return m_transformed;
    }

    private BufferedImage transform(BufferedImage image, int kind, int strength) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        double contrast = 1.0 + strength / 100.0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y) & 0xffffff;
                int out;
                switch (kind) {
                    case 1:
                    case 3:
                        out = distance(rgb, m_foregroundColor) <= strength ? 0x000000 : 0xffffff;
                        break;
                    case 4:
                        out = distance(rgb, m_backgroundColor) <= strength ? 0xffffff : 0x000000;
                        break;
                    default:
                        out = (adjust(rgb >> 16, contrast) << 16) | (adjust(rgb >> 8, contrast) << 8) | adjust(rgb, contrast);
                        break;
                }
                result.setRGB(x, y, out);
            }
        }
        return result;
    }

    private static int adjust(int channel, double contrast) {
        int value = (int) Math.round(((channel & 0xff) - 128) * contrast + 128);
        return Math.max(0, Math.min(255, value));
    }

    private static int distance(int first, int second) {
        int dr = ((first >> 16) & 0xff) - ((second >> 16) & 0xff);
        int dg = ((first >> 8) & 0xff) - ((second >> 8) & 0xff);
        int db = (first & 0xff) - (second & 0xff);
        return (int) Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
