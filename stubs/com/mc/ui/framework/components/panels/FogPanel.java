// Stand-in for the framework's fog panel: a translucent overlay that dims what lies under it and takes its clicks.
package com.mc.ui.framework.components.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;

public class FogPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public FogPanel() {
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(255, 255, 255, 150));
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
