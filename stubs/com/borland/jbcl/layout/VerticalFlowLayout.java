// Stand-in for JBuilder's VerticalFlowLayout: stacks the children top to bottom.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int m_hgap = 5;
    private int m_vgap = 5;

    public VerticalFlowLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height + m_vgap;
            }
            Insets in = parent.getInsets();
            return new Dimension(w + 2 * m_hgap + in.left + in.right, h + m_vgap + in.top + in.bottom);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /** Each child gets its preferred height and the full width of the parent. */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right - 2 * m_hgap;
            int y = in.top + m_vgap;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                comp.setBounds(in.left + m_hgap, y, Math.max(width, 0), d.height);
                y += d.height + m_vgap;
            }
        }
    }
}
