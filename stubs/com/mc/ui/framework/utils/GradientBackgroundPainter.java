// Stand-in for the framework's gradient background painter: top colour to bottom colour.
package com.mc.ui.framework.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.swingx.painter.Painter;

public class GradientBackgroundPainter implements Painter<JComponent> {

    private final Color m_topColor;
    private final Color m_bottomColor;

    public GradientBackgroundPainter(Color topColor, Color bottomColor) {
        m_topColor = topColor;
        m_bottomColor = bottomColor;
    }

    @Override
    public void paint(Graphics2D g, JComponent component, int width, int height) {
        g.setPaint(new GradientPaint(0, 0, m_topColor, 0, height, m_bottomColor));
        g.fillRect(0, 0, width, height);
    }
}
