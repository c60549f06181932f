// Stand-in for the framework's titled border whose title is a component (such as a check box) that takes clicks.
package com.mc.ui.framework.components.borders;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/** Draws the component over the top line of the border; clicks on it are passed to the component. */
public class ComponentTitledBorder implements Border {

    private static final int OFFSET = 5;

    private final JComponent m_component;
    private final JComponent m_container;
    private final Border m_border;
    private Rectangle m_titleBounds = new Rectangle();

    public ComponentTitledBorder(JComponent component, JComponent container) {
        this(component, container, BorderFactory.createEtchedBorder());
    }

    public ComponentTitledBorder(JComponent component, JComponent container, Border border) {
        m_component = component;
        m_container = container;
        m_border = border;
        container.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (m_titleBounds.contains(e.getPoint()) && m_component instanceof AbstractButton && m_component.isEnabled()) {
                    ((AbstractButton) m_component).doClick();
                    m_container.repaint();
                }
            }
        });
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = m_component.getPreferredSize();
        Insets borderInsets = m_border.getBorderInsets(c);
        int top = y + (size.height - borderInsets.top) / 2;
        m_border.paintBorder(c, g, x, top, width, height - (top - y));
        m_titleBounds = new Rectangle(x + OFFSET, y, size.width, size.height);
        g.setColor(c.getBackground());
        g.fillRect(m_titleBounds.x, m_titleBounds.y, m_titleBounds.width, m_titleBounds.height);
        m_component.setBounds(m_titleBounds);
        Graphics titleGraphics = g.create(m_titleBounds.x, m_titleBounds.y, m_titleBounds.width, m_titleBounds.height);
        try {
            m_component.paint(titleGraphics);
        } finally {
            titleGraphics.dispose();
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = m_component.getPreferredSize();
        Insets insets = m_border.getBorderInsets(c);
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
