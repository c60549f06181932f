// Stand-in for the framework's gradient panel: paints a gradient background from one point's colour to another's.
package com.mc.ui.framework.components.panels;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final GradientPaint m_paint;

    public GradientPanel(int x1, int y1, Color color1, int x2, int y2, Color color2) {
        this(false, x1, y1, color1, x2, y2, color2);
    }

    /** A cyclic gradient repeats beyond the second point. */
    public GradientPanel(boolean cyclic, int x1, int y1, Color color1, int x2, int y2, Color color2) {
        m_paint = new GradientPaint(x1, y1, color1, x2, y2, color2, cyclic);
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setPaint(m_paint);
            g2.fillRect(0, 0, getWidth(), getHeight());
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
