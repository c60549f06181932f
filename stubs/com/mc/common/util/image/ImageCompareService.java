// Stand-in for the maker's common library: a background thread that compares a saved image region with a device image, pixel by pixel.
package com.mc.common.util.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mc.common.Log;

/**
 * Thresholds are percents. Two pixels match when no colour channel differs by more than
 * (100 - colorThreshold) percent of 255. The region matches when at least pixelThreshold percent of
 * its pixels match and at least areaThreshold percent of it lies inside the device image. A fixed
 * region is compared where it is; otherwise the best place in the device image is searched.
 * Only the newest pair given to enqueue waits to be compared.
 */
public class ImageCompareService extends Thread {

    public interface ImageCompareListener {
        void notifyComparison(Comparison comparison);
    }

    /** The outcome of one comparison. */
    public static class Comparison {

        private final BufferedImage m_delta;
        private final Rectangle m_matchRegion;
        private final boolean m_matched;

        Comparison(BufferedImage delta, Rectangle matchRegion, boolean matched) {
            m_delta = delta;
            m_matchRegion = matchRegion;
            m_matched = matched;
        }

        /** The device image with the pixels that differ in the compared region painted red. */
        public BufferedImage getDelta() {
            return m_delta;
        }

        /** Where in the device image the region was compared. */
        public Rectangle getMatchRegion() {
            return m_matchRegion;
        }

        public boolean isMatched() {
            return m_matched;
        }
    }

    private final CopyOnWriteArrayList<ImageCompareListener> m_listeners = new CopyOnWriteArrayList<ImageCompareListener>();
    private volatile int m_colorThreshold = 100;
    private volatile int m_pixelThreshold = 100;
    private volatile int m_areaThreshold = 100;
    private volatile boolean m_fixed = true;
    private volatile Rectangle m_region;
    private BufferedImage[] m_pending;
    private boolean m_shutdown;

    public ImageCompareService() {
        super("ImageCompareService");
        setDaemon(true);
    }

    public void addListener(ImageCompareListener listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeListener(ImageCompareListener listener) {
        m_listeners.remove(listener);
    }

    public void setColorThreshold(int percent) {
        m_colorThreshold = percent;
    }

    public void setPixelThreshold(int percent) {
        m_pixelThreshold = percent;
    }

    public void setAreaThreshold(int percent) {
        m_areaThreshold = percent;
    }

    public void setFixed(boolean fixed) {
        m_fixed = fixed;
    }

    /** The region of the saved image to compare; null means the whole saved image. */
    public void setRegion(Rectangle region) {
        m_region = region == null ? null : new Rectangle(region);
    }

    public synchronized void enqueue(BufferedImage saved, BufferedImage device) {
        m_pending = new BufferedImage[] { saved, device };
        notifyAll();
    }

    public synchronized void shutdown() {
        m_shutdown = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            BufferedImage[] pair;
            synchronized (this) {
                while (m_pending == null && !m_shutdown) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (m_shutdown) {
                    return;
                }
                pair = m_pending;
                m_pending = null;
            }
            if (pair[0] == null || pair[1] == null) {
                continue;
            }
            try {
                Comparison comparison = compare(pair[0], pair[1]);
                for (ImageCompareListener listener : m_listeners) {
                    listener.notifyComparison(comparison);
                }
            } catch (RuntimeException e) {
                Log.error("Image comparison failed", e);
            }
        }
    }

    /** Compares the region of the saved image with the device image at once, on the calling thread. */
    public Comparison compare(BufferedImage saved, BufferedImage device) {
        Rectangle region = m_region == null || m_region.isEmpty()
                ? new Rectangle(0, 0, saved.getWidth(), saved.getHeight())
                : m_region.intersection(new Rectangle(0, 0, saved.getWidth(), saved.getHeight()));
        int tolerance = (100 - m_colorThreshold) * 255 / 100;
        Rectangle target = new Rectangle(region);
        if (!m_fixed) {
            target = search(saved, device, region, tolerance);
        }
        int total = region.width * region.height;
        int matching = 0;
        int inside = 0;
        BufferedImage delta = new BufferedImage(device.getWidth(), device.getHeight(), BufferedImage.TYPE_INT_ARGB);
        delta.createGraphics().drawImage(device, 0, 0, null);
        for (int y = 0; y < region.height; y++) {
            for (int x = 0; x < region.width; x++) {
                int dx = target.x + x;
                int dy = target.y + y;
                if (dx < 0 || dy < 0 || dx >= device.getWidth() || dy >= device.getHeight()) {
                    continue;
                }
                inside++;
                if (pixelsMatch(saved.getRGB(region.x + x, region.y + y), device.getRGB(dx, dy), tolerance)) {
                    matching++;
                } else {
                    delta.setRGB(dx, dy, 0xFFFF0000);
                }
            }
        }
        int matchPercent = total == 0 ? 0 : matching * 100 / total;
        int areaPercent = total == 0 ? 0 : inside * 100 / total;
        boolean matched = total > 0 && matchPercent >= m_pixelThreshold && areaPercent >= m_areaThreshold;
        return new Comparison(delta, target, matched);
    }

    /** The place in the device image where the region matches best: a coarse pass, then a fine one around the best. */
    private static Rectangle search(BufferedImage saved, BufferedImage device, Rectangle region, int tolerance) {
        int maxX = device.getWidth() - region.width;
        int maxY = device.getHeight() - region.height;
        if (maxX < 0 || maxY < 0) {
            return new Rectangle(region);
        }
        int stride = Math.max(1, Math.min(region.width, region.height) / 8);
        int bestX = region.x <= maxX ? region.x : 0;
        int bestY = region.y <= maxY ? region.y : 0;
        int best = score(saved, device, region, bestX, bestY, tolerance, 2);
        for (int y = 0; y <= maxY; y += stride) {
            for (int x = 0; x <= maxX; x += stride) {
                int s = score(saved, device, region, x, y, tolerance, 2);
                if (s > best) {
                    best = s;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        int centerX = bestX;
        int centerY = bestY;
        best = score(saved, device, region, bestX, bestY, tolerance, 1);
        for (int y = Math.max(0, centerY - stride); y <= Math.min(maxY, centerY + stride); y++) {
            for (int x = Math.max(0, centerX - stride); x <= Math.min(maxX, centerX + stride); x++) {
                int s = score(saved, device, region, x, y, tolerance, 1);
                if (s > best) {
                    best = s;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        return new Rectangle(bestX, bestY, region.width, region.height);
    }

    private static int score(BufferedImage saved, BufferedImage device, Rectangle region, int atX, int atY,
            int tolerance, int step) {
        int matching = 0;
        for (int y = 0; y < region.height; y += step) {
            for (int x = 0; x < region.width; x += step) {
                if (pixelsMatch(saved.getRGB(region.x + x, region.y + y), device.getRGB(atX + x, atY + y), tolerance)) {
                    matching++;
                }
            }
        }
        return matching;
    }

    private static boolean pixelsMatch(int a, int b, int tolerance) {
        return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)) <= tolerance
                && Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)) <= tolerance
                && Math.abs((a & 0xFF) - (b & 0xFF)) <= tolerance;
    }
}
