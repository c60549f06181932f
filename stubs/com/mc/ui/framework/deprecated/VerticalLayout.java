// Stand-in for the framework's old vertical layout: children stacked top to bottom.
package com.mc.ui.framework.deprecated;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children at their preferred heights with a gap between them. The alignment
 * places each child across (CENTER, RIGHT, LEFT, or BOTH to fill the width); the anchor places
 * the stack along (CENTER, TOP or BOTTOM).
 */
public class VerticalLayout implements LayoutManager {

    public static final int CENTER = 0;
    public static final int RIGHT = 1;
    public static final int BOTH = 3;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private final int m_vgap;
    private final int m_alignment;
    private final int m_anchor;

    public VerticalLayout(int vgap, int alignment) {
        this(vgap, alignment, TOP);
    }

    public VerticalLayout(int vgap, int alignment, int anchor) {
        m_vgap = vgap;
        m_alignment = alignment;
        m_anchor = anchor;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (Component child : parent.getComponents()) {
                if (child.isVisible()) {
                    Dimension size = minimum ? child.getMinimumSize() : child.getPreferredSize();
                    width = Math.max(width, size.width);
                    height += size.height;
                    count++;
                }
            }
            Insets insets = parent.getInsets();
            height += Math.max(0, count - 1) * m_vgap;
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int stackHeight = preferredLayoutSize(parent).height - insets.top - insets.bottom;
            int free = parent.getHeight() - insets.top - insets.bottom - stackHeight;
            int y = insets.top;
            if (m_anchor == CENTER) {
                y += Math.max(0, free / 2);
            } else if (m_anchor == BOTTOM) {
                y += Math.max(0, free);
            }
            for (Component child : parent.getComponents()) {
                if (!child.isVisible()) {
                    continue;
                }
                Dimension size = child.getPreferredSize();
                int childWidth = m_alignment == BOTH ? width : Math.min(width, size.width);
                int x = insets.left;
                if (m_alignment == CENTER) {
                    x += (width - childWidth) / 2;
                } else if (m_alignment == RIGHT) {
                    x += width - childWidth;
                }
                child.setBounds(x, y, childWidth, size.height);
                y += size.height + m_vgap;
            }
        }
    }
}
