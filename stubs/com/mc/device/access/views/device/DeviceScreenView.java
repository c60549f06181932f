// Stand-in for the device server's screen view: shows a virtual device's screen and sends it clicks (touches), drags (swipes) and typed keys.
package com.mc.device.access.views.device;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DeviceScreenView extends JComponent {

    private final Runnable m_screenListener = new Runnable() {
        @Override
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    private DeviceIF m_device;
    private BufferedImage m_screen;
    private boolean m_masked;
    private Point m_pressPoint;
    private long m_pressTime;

    public DeviceScreenView(DeviceIF device) {
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                m_pressPoint = e.getPoint();
                m_pressTime = System.currentTimeMillis();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (m_device == null || m_masked || m_pressPoint == null || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (m_pressPoint.distance(e.getPoint()) < 5) {
                    m_device.touch(e.getPoint());
                } else {
                    m_device.swipe(m_pressPoint, e.getPoint(), System.currentTimeMillis() - m_pressTime);
                }
                m_pressPoint = null;
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (m_device != null && !m_masked && c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127) {
                    m_device.enterText(String.valueOf(c));
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (m_device == null || m_masked) {
                    return;
                }
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_BACK_SPACE:
                    case KeyEvent.VK_ESCAPE:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_HOME:
                        m_device.pressKey(KeyEvent.getKeyText(e.getKeyCode()));
                        break;
                    default:
                        break;
                }
            }
        });
        setDevice(device);
    }

    public DeviceIF getDevice() {
        return m_device;
    }

    public void setDevice(DeviceIF device) {
        if (m_device != null) {
            m_device.removeScreenListener(m_screenListener);
        }
        m_device = device;
        if (m_device != null) {
            m_device.addScreenListener(m_screenListener);
        }
        refresh();
    }

    /** A masked screen is greyed out and takes no input. */
    public void setMasked(boolean masked) {
        m_masked = masked;
        repaint();
    }

    public BufferedImage getScreen() {
        return m_screen;
    }

    public void refresh() {
        m_screen = m_device != null ? m_device.getScreen() : null;
        revalidate();
        repaint();
    }

    public void cleanup() {
        setDevice(null);
    }

    @Override
    public Dimension getPreferredSize() {
        return m_screen != null ? new Dimension(m_screen.getWidth(), m_screen.getHeight()) : new Dimension(160, 240);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_screen != null) {
            g.drawImage(m_screen, 0, 0, null);
        } else {
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (m_masked) {
            g.setColor(new Color(128, 128, 128, 160));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
