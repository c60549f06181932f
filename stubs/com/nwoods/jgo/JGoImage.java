// Stand-in for the JGo diagram library: an image drawn scaled to its bounds (a blank placeholder when there is none).
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class JGoImage extends JGoDrawable {

    private static final Map<String, Image> s_cache = new HashMap<String, Image>();

    private Image m_image;
    /** True while the image shown is a blank placeholder for missing art (a "blank:" URL) or there is none. */
    private boolean m_placeholder = true;

    public JGoImage() {
    }

    public JGoImage(Rectangle bounds) {
        super(bounds);
    }

    /** The image at the URL, or null when there is none; loaded images are kept for later calls. */
    public Image getImage(URL url) {
        if (url == null) {
            return null;
        }
        String key = url.toString();
        synchronized (s_cache) {
            Image image = s_cache.get(key);
            if (image == null) {
                try {
                    image = ImageIO.read(url);
                } catch (IOException e) {
                    image = null;
                }
                if (image != null) {
                    s_cache.put(key, image);
                }
            }
            return image;
        }
    }

    /** Shows the image at the URL; with cache false it is read anew. The bounds stay as they are. */
    public void loadImage(URL url, boolean cache) {
        m_placeholder = url == null || "blank".equals(url.getProtocol());
        if (cache) {
            m_image = getImage(url);
        } else {
            try {
                m_image = url != null ? ImageIO.read(url) : null;
            } catch (IOException e) {
                m_image = null;
            }
        }
        update();
    }

    /** Shows the image; the bounds stay as they are. */
    public void loadImage(Image image, boolean cache) {
        m_image = image;
        m_placeholder = image == null;
        update();
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        if (m_placeholder || m_image == null) {
            // Missing art shows as a blank tile of the image's size.
            drawRect(g, JGoPen.makeStockPen(java.awt.Color.gray), new JGoBrush(JGoBrush.SOLID, java.awt.Color.white), r);
        }
        if (m_image != null) {
            g.drawImage(m_image, r.x, r.y, r.width, r.height, null);
        }
        if (getBrush() != null) {
            drawRect(g, null, getBrush(), r);
        }
    }
}
