// Stand-in for JBuilder's XYLayout: places each child at the bounds of its XYConstraints.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Component, XYConstraints> m_constraints = new HashMap<Component, XYConstraints>();
    private int m_width;
    private int m_height;

    public XYLayout() {
    }

    public XYLayout(int width, int height) {
        m_width = width;
        m_height = height;
    }

    /** Fixed preferred width of the container; 0 or less means the children decide. */
    public void setWidth(int width) {
        m_width = width;
    }

    /** Fixed preferred height of the container; 0 or less means the children decide. */
    public void setHeight(int height) {
        m_height = height;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof XYConstraints) {
            m_constraints.put(comp, (XYConstraints) constraints);
        } else {
            m_constraints.put(comp, new XYConstraints());
        }
    }

    public void addLayoutComponent(String name, Component comp) {
        m_constraints.put(comp, new XYConstraints());
    }

    public void removeLayoutComponent(Component comp) {
        m_constraints.remove(comp);
    }

    private XYConstraints constraintsOf(Component comp) {
        XYConstraints c = m_constraints.get(comp);
        return c != null ? c : new XYConstraints();
    }

    private Dimension sizeOf(Component comp, XYConstraints c) {
        Dimension pref = comp.getPreferredSize();
        int w = c.m_width > 0 ? c.m_width : pref.width;
        int h = c.m_height > 0 ? c.m_height : pref.height;
        return new Dimension(w, h);
    }

    private Dimension layoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                XYConstraints c = constraintsOf(comp);
                Dimension d = sizeOf(comp, c);
                w = Math.max(w, c.m_x + d.width);
                h = Math.max(h, c.m_y + d.height);
            }
            if (m_width > 0) {
                w = m_width;
            }
            if (m_height > 0) {
                h = m_height;
            }
            Insets in = parent.getInsets();
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                XYConstraints c = constraintsOf(comp);
                Dimension d = sizeOf(comp, c);
                comp.setBounds(in.left + c.m_x, in.top + c.m_y, d.width, d.height);
            }
        }
    }
}
