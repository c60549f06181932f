// Stand-in for the tooltip mouse handler of application options: shows a help panel while the mouse is over a component.
package com.mc.device.access.features.applications.views;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class TooltipMouseHandler extends MouseAdapter {

    private final JComponent m_component;
    private final JWindow m_window;

    public TooltipMouseHandler(String title, JComponent component, JComponent help, Frame owner) {
        m_component = component;
        m_window = new JWindow(owner);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
        content.add(new JLabel("<html><b>" + title + "</b></html>"), BorderLayout.NORTH);
        content.add(help, BorderLayout.CENTER);
        m_window.setContentPane(content);
        component.addMouseListener(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!m_component.isShowing()) {
            return;
        }
        Point location = m_component.getLocationOnScreen();
        m_window.pack();
        m_window.setLocation(location.x, location.y + m_component.getHeight() + 2);
        m_window.setVisible(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        m_window.setVisible(false);
    }
}
