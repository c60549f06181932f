// Stand-in for the framework's image with a start and an end target the user drags (touch and swipe paths).
package com.mc.ui.framework.components.images;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Start and end targets are in image coordinates. Dragging near the start moves it (when
 * allowed); any other drag moves the end. Change listeners hear of each finished drag.
 */
abstract class TargetPathImage extends SelectableImage {

    private static final long serialVersionUID = 1L;
    private static final int GRAB_DISTANCE = 10;

    private final Icon m_targetIcon;
    private final List<ChangeListener> m_changeListeners = new CopyOnWriteArrayList<ChangeListener>();
    private Point m_startTarget;
    private Point m_endTarget;
    private boolean m_allowStartPositionChange;
    private boolean m_draggingStart;
    private boolean m_dragging;

    TargetPathImage(Icon targetIcon) {
        m_targetIcon = targetIcon;
        setSelectable(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (getImage() == null) {
                    return;
                }
                m_dragging = true;
                m_draggingStart = m_allowStartPositionChange && m_startTarget != null
                    && toComponentPoint(m_startTarget).distance(e.getPoint()) <= GRAB_DISTANCE;
                move(e.getPoint());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (m_dragging) {
                    move(e.getPoint());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (m_dragging) {
                    m_dragging = false;
                    fireStateChanged();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void move(Point componentPoint) {
        Point imagePoint = toImagePoint(componentPoint);
        imagePoint.x = Math.max(0, Math.min(imagePoint.x, getImageSize().width));
        imagePoint.y = Math.max(0, Math.min(imagePoint.y, getImageSize().height));
        if (m_draggingStart) {
            m_startTarget = imagePoint;
        } else {
            m_endTarget = imagePoint;
        }
        repaint();
    }

    public void addChangeListener(ChangeListener listener) {
        m_changeListeners.add(listener);
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : m_changeListeners) {
            listener.stateChanged(event);
        }
    }

    public void setAllowStartPositionChange(boolean allow) {
        m_allowStartPositionChange = allow;
    }

    public Point getStartTargetLocation() {
        return m_startTarget == null ? null : new Point(m_startTarget);
    }

    public void setStartTargetLocation(Point location) {
        m_startTarget = location == null ? null : new Point(location);
        repaint();
    }

    public Point getEndTargetLocation() {
        return m_endTarget == null ? null : new Point(m_endTarget);
    }

    public void setEndTargetLocation(Point location) {
        m_endTarget = location == null ? null : new Point(location);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Point start = m_startTarget == null ? null : toComponentPoint(m_startTarget);
            Point end = m_endTarget == null ? null : toComponentPoint(m_endTarget);
            g2.setColor(new Color(220, 40, 40));
            g2.setStroke(new BasicStroke(2f));
            if (start != null && end != null) {
                paintPath(g2, start, end);
            }
            if (start != null) {
                g2.drawOval(start.x - 4, start.y - 4, 8, 8);
            }
            if (end != null && m_targetIcon != null) {
                m_targetIcon.paintIcon(this, g2, end.x - m_targetIcon.getIconWidth() / 2, end.y - m_targetIcon.getIconHeight() / 2);
            }
        } finally {
            g2.dispose();
        }
    }

    /** Draws the path between the two targets, in label coordinates. */
    protected abstract void paintPath(Graphics2D g2, Point start, Point end);
}
