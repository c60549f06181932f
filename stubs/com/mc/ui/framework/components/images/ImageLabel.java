// Stand-in for the framework's image label: paints an image scaled to fit, with an optional grid.
package com.mc.ui.framework.components.images;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 * The image keeps its aspect ratio and is centred; toImagePoint and toComponentPoint convert
 * between the label's and the image's coordinates.
 */
public class ImageLabel extends JLabel {

    private static final long serialVersionUID = 1L;
    private static final int GRID_STEP = 10;

    private BufferedImage m_image;
    private boolean m_gridVisible;

    public void setImage(BufferedImage image) {
        m_image = image;
        revalidate();
        repaint();
    }

    public BufferedImage getImage() {
        return m_image;
    }

    /** The size of the image, or 0 by 0 without one. */
    public Dimension getImageSize() {
        return m_image == null ? new Dimension(0, 0) : new Dimension(m_image.getWidth(), m_image.getHeight());
    }

    public void setGridVisible(boolean gridVisible) {
        m_gridVisible = gridVisible;
        repaint();
    }

    /** Releases the image and listeners. */
    public void cleanup() {
        m_image = null;
        for (java.awt.event.MouseListener listener : getMouseListeners()) {
            removeMouseListener(listener);
        }
        for (java.awt.event.MouseMotionListener listener : getMouseMotionListeners()) {
            removeMouseMotionListener(listener);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || m_image == null) {
            return super.getPreferredSize();
        }
        return getImageSize();
    }

    /** Where the image is drawn in the label. */
    protected Rectangle getImageBounds() {
        if (m_image == null || m_image.getWidth() == 0 || m_image.getHeight() == 0) {
            return new Rectangle(0, 0, getWidth(), getHeight());
        }
        double scale = getScale();
        int width = (int) Math.round(m_image.getWidth() * scale);
        int height = (int) Math.round(m_image.getHeight() * scale);
        return new Rectangle((getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
    }

    /** Displayed size over image size. */
    protected double getScale() {
        if (m_image == null || m_image.getWidth() == 0 || m_image.getHeight() == 0 || getWidth() == 0 || getHeight() == 0) {
            return 1.0;
        }
        return Math.min((double) getWidth() / m_image.getWidth(), (double) getHeight() / m_image.getHeight());
    }

    public Point toImagePoint(Point componentPoint) {
        Rectangle bounds = getImageBounds();
        double scale = getScale();
        return new Point((int) Math.round((componentPoint.x - bounds.x) / scale),
            (int) Math.round((componentPoint.y - bounds.y) / scale));
    }

    public Point toComponentPoint(Point imagePoint) {
        Rectangle bounds = getImageBounds();
        double scale = getScale();
        return new Point(bounds.x + (int) Math.round(imagePoint.x * scale), bounds.y + (int) Math.round(imagePoint.y * scale));
    }

    /** The image as drawn; subclasses may show it transformed. */
    protected BufferedImage getDisplayedImage() {
        return m_image;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage image = getDisplayedImage();
        if (image == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            Rectangle bounds = getImageBounds();
            g2.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
            if (m_gridVisible) {
                g2.setColor(new Color(128, 128, 128, 60));
                double step = GRID_STEP * getScale();
                for (double x = bounds.x; x <= bounds.x + bounds.width; x += step) {
                    g2.drawLine((int) x, bounds.y, (int) x, bounds.y + bounds.height);
                }
                for (double y = bounds.y; y <= bounds.y + bounds.height; y += step) {
                    g2.drawLine(bounds.x, (int) y, bounds.x + bounds.width, (int) y);
                }
            }
        } finally {
            g2.dispose();
        }
    }
}
