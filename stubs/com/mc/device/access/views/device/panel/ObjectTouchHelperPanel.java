// Stand-in for the object touch offset panel: shows the selected object's image and where in it the touch goes; clicking moves the touch point.
package com.mc.device.access.views.device.panel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** The offset is the touch point relative to the centre of the selected area, in device pixels. */
public class ObjectTouchHelperPanel extends JPanel {

    private final ObjectChangeInformer m_informer;
    private BufferedImage m_image;
    private Rectangle m_selectedArea;
    private Point m_offset = new Point();
    private float m_scale = 1f;

    public ObjectTouchHelperPanel(ObjectChangeInformer informer) {
        m_informer = informer;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (m_selectedArea == null) {
                    return;
                }
                m_offset = new Point((int) (e.getX() / m_scale - m_selectedArea.getCenterX()),
                        (int) (e.getY() / m_scale - m_selectedArea.getCenterY()));
                repaint();
                m_informer.objectChanged(ObjectTouchHelperPanel.this);
            }
        });
    }

    public void setSelectedImage(BufferedImage image) {
        m_image = image;
        revalidate();
        repaint();
    }

    public void setSelectedArea(Rectangle area) {
        m_selectedArea = area == null ? null : new Rectangle(area);
        repaint();
    }

    public void setOffsets(Point offset, float screenScale) {
        m_offset = new Point(offset);
        m_scale = screenScale > 0 ? screenScale : 1f;
        repaint();
    }

    public Point getOffsets() {
        return new Point(m_offset);
    }

    public void cleanup() {
        m_image = null;
        m_selectedArea = null;
    }

    @Override
    public Dimension getPreferredSize() {
        return m_image == null ? super.getPreferredSize()
                : new Dimension((int) (m_image.getWidth() * m_scale), (int) (m_image.getHeight() * m_scale));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(m_scale, m_scale);
        if (m_image != null) {
            g2.drawImage(m_image, 0, 0, null);
        }
        if (m_selectedArea != null) {
            g2.setColor(Color.BLUE);
            g2.draw(m_selectedArea);
            int x = (int) m_selectedArea.getCenterX() + m_offset.x;
            int y = (int) m_selectedArea.getCenterY() + m_offset.y;
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(2f));
            g2.drawOval(x - 6, y - 6, 12, 12);
        }
        g2.dispose();
    }
}
