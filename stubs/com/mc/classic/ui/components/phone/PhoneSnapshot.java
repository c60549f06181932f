// Stand-in for the maker's classic UI library: shows a device snapshot image with a selectable region and a colour dropper.
package com.mc.classic.ui.components.phone;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IPhoneMouseEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The image is given as rows of RGB pixels (image[y][x]). With selection enabled, dragging marks a
 * region, told to the owner as the visible region; with the dropper enabled, moving tells the
 * owner the colour under the pointer and clicking sets it. Handlers are idempotent, since owners
 * may also forward their own mouse events here.
 */
public class PhoneSnapshot extends JLabel implements MouseListener, MouseMotionListener {
    private static final long serialVersionUID = 1L;

    private DeviceIF m_deviceIF;
    private final IPhoneMouseEvent m_owner;
    private BufferedImage m_image;
    private BufferedImage m_shown;
    private boolean m_empty;
    private boolean m_selectionEnabled;
    private boolean m_dropperEnabled;
    private Rectangle m_selection;
    private Point m_dragStart;
    private int m_transMode;

    public PhoneSnapshot(DeviceIF deviceIF, int[][] imageData, int width, int height, boolean selectionEnabled,
            Rectangle selection, IPhoneMouseEvent owner) {
        this(deviceIF, imageData, width, height, selectionEnabled, selection, owner, 0);
    }

    /** transMode other than 0 starts with the image shown as black text on white (see refreshImage). */
    public PhoneSnapshot(DeviceIF deviceIF, int[][] imageData, int width, int height, boolean selectionEnabled,
            Rectangle selection, IPhoneMouseEvent owner, int transMode) {
        m_deviceIF = deviceIF;
        m_owner = owner;
        m_selectionEnabled = selectionEnabled;
        m_selection = selection != null ? new Rectangle(selection) : null;
        m_transMode = transMode;
        setVerticalAlignment(TOP);
        setHorizontalAlignment(LEFT);
        setImage(toImage(imageData, width, height));
        m_empty = width <= 0 || height <= 0;
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    private static BufferedImage toImage(int[][] data, int width, int height) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        if (data != null) {
            for (int y = 0; y < Math.min(h, data.length); y++) {
                if (data[y] == null) {
                    continue;
                }
                for (int x = 0; x < Math.min(w, data[y].length); x++) {
                    image.setRGB(x, y, data[y][x]);
                }
            }
        }
        return image;
    }

    private void setImage(BufferedImage image) {
        m_image = image;
        m_shown = image;
        setIcon(new ImageIcon(m_shown));
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        setSize(image.getWidth(), image.getHeight());
        revalidate();
        repaint();
    }

    public void setDeviceIF(DeviceIF deviceIF) {
        m_deviceIF = deviceIF;
    }

    /** Replaces the image with the device's current screen; nothing happens without a device. */
    public void takeImageSnapshot() {
        if (m_deviceIF == null) {
            return;
        }
        BufferedImage screen = m_deviceIF.getScreen();
        if (screen != null) {
            setImageData(screen);
        }
    }

    /** Shows a copy of the image. */
    public void setImageData(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        m_empty = false;
        setImage(copy);
    }

    /** The pixels as image[y][x] RGB values. */
    public int[][] getImageData() {
        int[][] data = new int[m_image.getHeight()][m_image.getWidth()];
        for (int y = 0; y < data.length; y++) {
            for (int x = 0; x < data[y].length; x++) {
                data[y][x] = m_image.getRGB(x, y);
            }
        }
        return data;
    }

    public BufferedImage getImageBuffer() {
        return m_image;
    }

    public int getImageWidth() {
        return m_empty ? 0 : m_image.getWidth();
    }

    public int getImageHeight() {
        return m_empty ? 0 : m_image.getHeight();
    }

    /**
     * Mode 0 shows the image itself. Any other mode shows each pixel black when it is nearer to
     * the text colour than to the background colour (or, with a threshold above 0, when its
     * distance to the text colour is at most the threshold), else white.
     */
    public void refreshImage(int color, int bgColor, int mode, int threshold) {
        refreshImage(color, bgColor, mode, threshold, null);
    }

    /** As refreshImage(color, bgColor, mode, threshold), with the change kept inside the region (null: everywhere). */
    public void refreshImage(int color, int bgColor, int mode, int threshold, Rectangle region) {
        m_transMode = mode;
        if (mode == 0) {
            m_shown = m_image;
        } else {
            BufferedImage shown = new BufferedImage(m_image.getWidth(), m_image.getHeight(), BufferedImage.TYPE_INT_RGB);
            shown.getGraphics().drawImage(m_image, 0, 0, null);
            Rectangle area = region != null && !region.isEmpty()
                    ? region.intersection(new Rectangle(0, 0, shown.getWidth(), shown.getHeight()))
                    : new Rectangle(0, 0, shown.getWidth(), shown.getHeight());
            for (int y = area.y; y < area.y + area.height; y++) {
                for (int x = area.x; x < area.x + area.width; x++) {
                    int rgb = m_image.getRGB(x, y);
                    int toText = distance(rgb, color);
                    boolean text = threshold > 0 ? toText <= threshold : toText <= distance(rgb, bgColor);
                    shown.setRGB(x, y, text ? 0x000000 : 0xFFFFFF);
                }
            }
            m_shown = shown;
        }
        setIcon(new ImageIcon(m_shown));
        repaint();
    }

    private static int distance(int a, int b) {
        int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return (int) Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * The text the device finds drawn inside the region of the image, joined top to bottom, left
     * to right. Without a device there is no text. The colours, mode and language tune a real
     * reader; the device stand-in reads its drawn text as it is.
     */
    public String extractText(int color, int bgColor, int selectedColor, int transMode, Rectangle region, String language) {
        if (m_deviceIF == null) {
            return "";
        }
        Rectangle area = region != null && !region.isEmpty() ? region.intersection(new Rectangle(0, 0, m_shown.getWidth(), m_shown.getHeight()))
                : new Rectangle(0, 0, m_shown.getWidth(), m_shown.getHeight());
        if (area.isEmpty()) {
            return "";
        }
        java.util.Map<Rectangle, String> found = m_deviceIF.findDrawnText(m_image);
        java.util.List<Rectangle> places = new java.util.ArrayList<Rectangle>();
        for (Rectangle place : found.keySet()) {
            if (area.intersects(place)) {
                places.add(place);
            }
        }
        places.sort((a, b) -> a.y != b.y ? Integer.compare(a.y, b.y) : Integer.compare(a.x, b.x));
        StringBuilder text = new StringBuilder();
        for (Rectangle place : places) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(found.get(place));
        }
        return text.toString();
    }

    // ---- selection ----

    public Rectangle getSelection() {
        return m_selection != null ? new Rectangle(m_selection) : null;
    }

    public void setSelection(Rectangle selection) {
        m_selection = selection != null ? new Rectangle(selection) : null;
        repaint();
    }

    public void clearSelection() {
        m_selection = null;
        repaint();
    }

    public void enableSelection() {
        m_selectionEnabled = true;
    }

    public void disableSelection() {
        m_selectionEnabled = false;
        m_dragStart = null;
    }

    public void enableDropper() {
        m_dropperEnabled = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public void disableDropper() {
        m_dropperEnabled = false;
        setCursor(Cursor.getDefaultCursor());
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_selection != null && !m_selection.isEmpty()) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f));
            g2.drawRect(m_selection.x, m_selection.y, m_selection.width - 1, m_selection.height - 1);
            g2.dispose();
        }
    }

    private boolean inImage(Point p) {
        return p.x >= 0 && p.y >= 0 && p.x < m_image.getWidth() && p.y < m_image.getHeight();
    }

    private Point clamp(Point p) {
        return new Point(Math.max(0, Math.min(m_image.getWidth(), p.x)), Math.max(0, Math.min(m_image.getHeight(), p.y)));
    }

    public void mousePressed(MouseEvent e) {
        if (m_selectionEnabled && !m_dropperEnabled && isEnabled()) {
            m_dragStart = clamp(e.getPoint());
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (m_dragStart == null) {
            return;
        }
        Point p = clamp(e.getPoint());
        m_selection = new Rectangle(Math.min(m_dragStart.x, p.x), Math.min(m_dragStart.y, p.y),
                Math.abs(p.x - m_dragStart.x), Math.abs(p.y - m_dragStart.y));
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        if (m_dragStart == null) {
            return;
        }
        mouseDragged(e);
        m_dragStart = null;
        if (m_selection != null && !m_selection.isEmpty()) {
            notifyVisibleRegion(new Rectangle(m_selection));
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (m_dropperEnabled && isEnabled() && inImage(e.getPoint())) {
            notifySetColor(m_image.getRGB(e.getX(), e.getY()) & 0xFFFFFF);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (m_dropperEnabled && inImage(e.getPoint())) {
            notifyHoverColor(m_image.getRGB(e.getX(), e.getY()) & 0xFFFFFF);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private void notifyVisibleRegion(Rectangle region) {
        if (m_owner != null) {
            m_owner.eventSetVisibleRegion(region);
        }
    }

    private void notifyHoverColor(int rgb) {
        if (m_owner != null) {
            m_owner.eventHoverColor(rgb);
        }
    }

    private void notifySetColor(int rgb) {
        if (m_owner != null) {
            m_owner.eventSetColor(rgb);
        }
    }
}
