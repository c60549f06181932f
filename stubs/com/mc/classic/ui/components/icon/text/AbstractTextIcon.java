// Stand-in for the maker's classic UI library: icon that draws a text in a component's font.
package com.mc.classic.ui.components.icon.text;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public abstract class AbstractTextIcon implements Icon {
    protected final Component m_component;
    protected final boolean m_antialias;
    protected String m_label;

    protected AbstractTextIcon(Component component, String label, boolean antialias) {
        m_component = component;
        m_label = label != null ? label : "";
        m_antialias = antialias;
    }

    public void setLabel(String label) {
        m_label = label != null ? label : "";
    }

    protected FontMetrics getFontMetrics() {
        return m_component.getFontMetrics(m_component.getFont());
    }

    protected void applyHints(Graphics g) {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    m_antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }
}
