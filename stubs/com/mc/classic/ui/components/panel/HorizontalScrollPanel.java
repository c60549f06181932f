// Stand-in for the maker's classic UI library: panel scrolling its content horizontally.
package com.mc.classic.ui.components.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Shows the content in a viewport with a left and a right arrow button; the arrows appear when the
 * content is wider than the panel and move the view by the scroll step.
 */
public class HorizontalScrollPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JViewport m_viewport = new JViewport();
    private final JButton m_left;
    private final JButton m_right;
    private final int m_step;

    public HorizontalScrollPanel(JPanel content, ImageIcon leftIcon, ImageIcon rightIcon, Dimension buttonSize, int step) {
        super(new BorderLayout());
        setOpaque(false);
        m_step = step;
        m_viewport.setOpaque(false);
        m_viewport.setView(content);
        m_left = arrowButton(leftIcon, buttonSize, -1);
        m_right = arrowButton(rightIcon, buttonSize, 1);
        add(m_left, BorderLayout.WEST);
        add(m_viewport, BorderLayout.CENTER);
        add(m_right, BorderLayout.EAST);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateArrows();
            }
        });
        updateArrows();
    }

    private JButton arrowButton(ImageIcon icon, Dimension size, final int direction) {
        JButton button = new JButton(icon);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        if (size != null) {
            button.setPreferredSize(size);
        }
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scrollBy(direction * m_step);
            }
        });
        return button;
    }

    private void scrollBy(int dx) {
        int viewWidth = m_viewport.getView().getPreferredSize().width;
        int extent = m_viewport.getExtentSize().width;
        int x = Math.max(0, Math.min(viewWidth - extent, m_viewport.getViewPosition().x + dx));
        m_viewport.setViewPosition(new Point(x, 0));
        updateArrows();
    }

    private void updateArrows() {
        boolean overflow = m_viewport.getView().getPreferredSize().width > getWidth();
        m_left.setVisible(overflow);
        m_right.setVisible(overflow);
    }

    public Dimension getPreferredSize() {
        Dimension d = m_viewport.getView().getPreferredSize();
        return new Dimension(d.width, Math.max(d.height, m_left.getPreferredSize().height));
    }
}
