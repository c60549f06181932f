// Stand-in for the framework's image with an area the user selects by dragging.
package com.mc.ui.framework.components.images;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While selectable, dragging selects an area (in image coordinates); each finished drag tells the
 * action listeners with an AreaSelectedEvent. A click without dragging clears the selection.
 */
public class SelectableImage extends ImageLabel {

    private static final long serialVersionUID = 1L;

    /** Sent to action listeners when the user selected an area (null when cleared). */
    public static class AreaSelectedEvent extends ActionEvent {

        private static final long serialVersionUID = 1L;

        private final Rectangle m_activeArea;

        public AreaSelectedEvent(Object source, Rectangle activeArea) {
            super(source, ACTION_PERFORMED, "areaSelected");
            m_activeArea = activeArea == null ? null : new Rectangle(activeArea);
        }

        public Rectangle getActiveArea() {
            return m_activeArea == null ? null : new Rectangle(m_activeArea);
        }
    }

    private final List<ActionListener> m_actionListeners = new CopyOnWriteArrayList<ActionListener>();
    private boolean m_selectable = true;
    private Rectangle m_selectedArea;
    private Point m_dragStart;

    public SelectableImage() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (m_selectable && getImage() != null) {
                    m_dragStart = clip(toImagePoint(e.getPoint()));
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (m_dragStart != null) {
                    Point end = clip(toImagePoint(e.getPoint()));
                    m_selectedArea = new Rectangle(Math.min(m_dragStart.x, end.x), Math.min(m_dragStart.y, end.y),
                        Math.abs(end.x - m_dragStart.x), Math.abs(end.y - m_dragStart.y));
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (m_dragStart == null) {
                    return;
                }
                m_dragStart = null;
                if (m_selectedArea != null && (m_selectedArea.width == 0 || m_selectedArea.height == 0)) {
                    m_selectedArea = null;
                }
                repaint();
                fireAreaSelected();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void setSelectable(boolean selectable) {
        m_selectable = selectable;
        if (!selectable) {
            m_dragStart = null;
        }
    }

    public void setSelectedArea(Rectangle selectedArea) {
        m_selectedArea = selectedArea == null ? null : new Rectangle(selectedArea);
        repaint();
    }

    public Rectangle getSelectedArea() {
        return m_selectedArea == null ? null : new Rectangle(m_selectedArea);
    }

    public void addActionListener(ActionListener listener) {
        m_actionListeners.add(listener);
    }

    private void fireAreaSelected() {
        AreaSelectedEvent event = new AreaSelectedEvent(this, m_selectedArea);
        for (ActionListener listener : m_actionListeners) {
            listener.actionPerformed(event);
        }
    }

    private Point clip(Point point) {
        return new Point(Math.max(0, Math.min(point.x, getImageSize().width)),
            Math.max(0, Math.min(point.y, getImageSize().height)));
    }

    @Override
    public void cleanup() {
        m_actionListeners.clear();
        super.cleanup();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_selectedArea == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Point topLeft = toComponentPoint(m_selectedArea.getLocation());
            Point bottomRight = toComponentPoint(new Point(m_selectedArea.x + m_selectedArea.width,
                m_selectedArea.y + m_selectedArea.height));
            g2.setColor(new Color(51, 153, 255, 50));
            g2.fillRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
            g2.setColor(new Color(51, 153, 255));
            g2.setStroke(new BasicStroke(2f));
            g2.drawRect(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
        } finally {
            g2.dispose();
        }
    }
}
