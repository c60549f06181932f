// Plain stand-in for the maker's studio host program: boxes stacked top to bottom, each a title bar that
// collapses or expands the content below it (two children per box: the title, then its collapsible pane).
package com.mc.studio.components.swingx.pane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXCollapsiblePane;

public class StackedBox extends JPanel {
    private static final long serialVersionUID = 1L;

    private Color   m_backgroundColor = Color.WHITE;
    private Color   m_separatorColor = Color.GRAY;
    private Color   m_separatorHeadTopColor = new Color(0xE0E0E0);
    private Color   m_separatorHeadBottomColor = new Color(0xC0C0C0);
    private boolean m_scrollableAdded = false;

    public StackedBox() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void setBackgroundColor(Color color) {
        m_backgroundColor = color;
        for (Component component : getComponents()) {
            if (component instanceof JXCollapsiblePane) {
                ((JXCollapsiblePane) component).getContentPane().setBackground(color);
            }
        }
    }

    public void setSeparatorColor(Color color) {
        m_separatorColor = color;
        repaint();
    }

    public void setSeparatorHeadTopColor(Color color) {
        m_separatorHeadTopColor = color;
        repaint();
    }

    public void setSeparatorHeadBottomColor(Color color) {
        m_separatorHeadBottomColor = color;
        repaint();
    }

    public void addBox(String title, Component component) {
        addBox(title, component, true);
    }

    /**
     * Adds a box with the title over the component. The first StackedBoxScrollable added (until
     * resetScrollableAdded) is told its collapsible pane.
     */
    public void addBox(String title, Component component, boolean expanded) {
        final JXCollapsiblePane pane = new JXCollapsiblePane();
        pane.setAnimated(false);
        pane.getContentPane().setLayout(new BorderLayout());
        pane.getContentPane().setBackground(m_backgroundColor);
        pane.getContentPane().add(component, BorderLayout.CENTER);
        pane.setCollapsed(!expanded);
        add(new TitleBar(title, pane));
        add(pane);
        // A scrollable content may come inside its scroll pane.
        Component content = component instanceof JScrollPane ? ((JScrollPane) component).getViewport().getView()
                : component;
        if (content instanceof StackedBoxScrollable && !m_scrollableAdded) {
            ((StackedBoxScrollable) content).setCollapsiblePane(pane);
            m_scrollableAdded = true;
        }
        revalidate();
    }

    /** Expands the box at the index (0 for the first box added). */
    public void expand(int index) {
        Component pane = getComponent(index * 2 + 1);
        if (pane instanceof JXCollapsiblePane) {
            ((JXCollapsiblePane) pane).setCollapsed(false);
        }
        revalidate();
    }

    /** Lets the next StackedBoxScrollable added be told its pane again, after boxes were removed. */
    public void resetScrollableAdded() {
        m_scrollableAdded = false;
    }

    private class TitleBar extends JLabel {
        private static final long serialVersionUID = 1L;

        TitleBar(String title, final JXCollapsiblePane pane) {
            super(title);
            setFont(getFont().deriveFont(Font.BOLD));
            setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
            setAlignmentX(LEFT_ALIGNMENT);
            setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, getPreferredSize().height));
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    pane.setCollapsed(!pane.isCollapsed());
                    StackedBox.this.revalidate();
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setPaint(new GradientPaint(0, 0, m_separatorHeadTopColor, 0, getHeight(), m_separatorHeadBottomColor));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(m_separatorColor);
            g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
            g2.dispose();
            super.paintComponent(g);
        }
    }
}
