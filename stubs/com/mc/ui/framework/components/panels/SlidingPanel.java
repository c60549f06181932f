// Stand-in for the framework's sliding panel: a component under a header that collapses or expands it.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SlidingPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel m_header = new JLabel();
    private Component m_component;
    private boolean m_collapsed = true;

    public SlidingPanel() {
        super(new BorderLayout());
        setOpaque(false);
        m_header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setCollapsed(!m_collapsed);
            }
        });
        add(m_header, BorderLayout.NORTH);
        updateHeader();
    }

    public void setComponent(Component component) {
        if (m_component != null) {
            remove(m_component);
        }
        m_component = component;
        add(component, BorderLayout.CENTER);
        component.setVisible(!m_collapsed);
        revalidate();
    }

    public void setCollapsed(boolean collapsed) {
        m_collapsed = collapsed;
        if (m_component != null) {
            m_component.setVisible(!collapsed);
        }
        updateHeader();
        revalidate();
        repaint();
    }

    private void updateHeader() {
        m_header.setText(m_collapsed ? "\u25B6 Show" : "\u25BC Hide");
    }
}
