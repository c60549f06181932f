// Stand-in for the maker's classic UI library: colour swatch button that is also usable as an icon.
package com.mc.classic.ui.components.button.colorbutton;

import com.mc.classic.ui.components.model.color.DCColorModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

public class DCColorButton extends JButton implements Icon {
    private static final long serialVersionUID = 1L;

    private final Dimension m_dimension;
    private final boolean m_drawLine;
    private DCColorModel m_colorModel = new DCColorModel(Color.WHITE);

    public DCColorButton(Dimension dimension) {
        this(dimension, true);
    }

    public DCColorButton(Dimension dimension, boolean drawLine) {
        m_dimension = new Dimension(dimension);
        m_drawLine = drawLine;
        setIcon(this);
        setPreferredSize(new Dimension(dimension.width + 4, dimension.height + 4));
    }

    public DCColorModel getDCColorModel() {
        return m_colorModel;
    }

    public void setDCColorModel(DCColorModel colorModel) {
        if (colorModel != null) {
            m_colorModel = colorModel;
        }
        repaint();
    }

    public Color getColor() {
        return m_colorModel.getColor();
    }

    public void setColor(Color color) {
        m_colorModel.setColor(color);
        repaint();
    }

    public int getIconWidth() {
        return m_dimension.width;
    }

    public int getIconHeight() {
        return m_dimension.height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        Color color = getColor();
        if (color != null) {
            g.setColor(color);
            g.fillRect(x, y, m_dimension.width, m_dimension.height);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, m_dimension.width - 1, m_dimension.height - 1);
        if (m_drawLine) {
            g.drawLine(x, y + m_dimension.height - 1, x + m_dimension.width - 1, y);
        }
        g.setColor(old);
    }
}
