// Stand-in for the phone screen component: paints a device screen image and an optional clip rectangle.
package com.mc.common.component.phone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ScreenComponent extends JComponent {

    private BufferedImage m_image;
    private Rectangle m_clip;

    public void setImage(BufferedImage image) {
        m_image = image;
        revalidate();
        repaint();
    }

    public Rectangle getClip() {
        return m_clip == null ? null : new Rectangle(m_clip);
    }

    public void setClip(Rectangle clip) {
        m_clip = clip == null ? null : new Rectangle(clip);
        repaint();
    }

    public void clearClip() {
        setClip(null);
    }

    @Override
    public Dimension getPreferredSize() {
        return m_image == null ? super.getPreferredSize() : new Dimension(m_image.getWidth(), m_image.getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_image != null) {
            g.drawImage(m_image, 0, 0, null);
        }
        if (m_clip != null) {
            g.setColor(Color.RED);
            g.drawRect(m_clip.x, m_clip.y, m_clip.width, m_clip.height);
        }
    }
}
