// Stand-in for the framework's old table layout: rows and columns of fixed, fractional, preferred or fill sizes.
package com.mc.ui.framework.deprecated.table_layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Sizes are given as {columns, rows}: a size of 1 or more is in pixels, between 0 and 1 a share
 * of the space left, PREFERRED the largest preferred size of the cell's components, FILL an equal
 * part of what remains. A component's constraint is "col, row", "col1, row1, col2, row2", or
 * either followed by horizontal and vertical alignment (l, c, r, f / t, c, b, f).
 */
public class TableLayout implements LayoutManager2 {

    public static final double FILL = -1.0;
    public static final double PREFERRED = -2.0;

    private final double[][] m_size;
    private final Map<Component, int[]> m_constraints = new HashMap<Component, int[]>();
    private int m_hGap;
    private int m_vGap;

    public TableLayout(double[][] size) {
        m_size = new double[][] { size[0].clone(), size[1].clone() };
    }

    public void setHGap(int hGap) {
        m_hGap = hGap;
    }

    public void setVGap(int vGap) {
        m_vGap = vGap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        m_constraints.put(comp, parse(constraints == null ? "0, 0" : constraints.toString()));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        m_constraints.remove(comp);
    }

    /** col1, row1, col2, row2, horizontal and vertical alignment (0 left/top, 1 center, 2 right/bottom, 3 fill). */
    private static int[] parse(String constraints) {
        String[] parts = constraints.split(",");
        int[] result = { 0, 0, 0, 0, 3, 3 };
        int numbers = 0;
        int alignments = 0;
        for (String part : parts) {
            String token = part.trim().toLowerCase();
            if (token.isEmpty()) {
                continue;
            }
            if (Character.isDigit(token.charAt(0))) {
                if (numbers < 4) {
                    result[numbers++] = Integer.parseInt(token);
                }
            } else if (alignments < 2) {
                char c = token.charAt(0);
                result[4 + alignments++] = c == 'l' || c == 't' ? 0 : c == 'c' ? 1 : c == 'r' || c == 'b' ? 2 : 3;
            }
        }
        if (numbers <= 2) {
            result[2] = result[0];
            result[3] = result[1];
        }
        return result;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private Dimension layoutSize(Container parent, boolean minimum) {
        int[] widths = preferredSizes(parent, 0, minimum);
        int[] heights = preferredSizes(parent, 1, minimum);
        Insets insets = parent.getInsets();
        return new Dimension(sum(widths) + gaps(widths.length, m_hGap) + insets.left + insets.right,
            sum(heights) + gaps(heights.length, m_vGap) + insets.top + insets.bottom);
    }

    /** Pixel and preferred sizes; shares and fills count as their preferred content here. */
    private int[] preferredSizes(Container parent, int axis, boolean minimum) {
        double[] spec = m_size[axis];
        int[] sizes = new int[spec.length];
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] >= 1) {
                sizes[i] = (int) spec[i];
            }
        }
        for (Component comp : parent.getComponents()) {
            int[] c = m_constraints.get(comp);
            if (c == null || !comp.isVisible()) {
                continue;
            }
            int first = c[axis];
            int last = c[axis + 2];
            if (first == last && first < spec.length && spec[first] < 1) {
                Dimension d = minimum ? comp.getMinimumSize() : comp.getPreferredSize();
                sizes[first] = Math.max(sizes[first], axis == 0 ? d.width : d.height);
            }
        }
        return sizes;
    }

    private int[] actualSizes(Container parent, int axis, int available) {
        double[] spec = m_size[axis];
        int[] preferred = preferredSizes(parent, axis, false);
        int[] sizes = new int[spec.length];
        int used = gaps(spec.length, axis == 0 ? m_hGap : m_vGap);
        int fills = 0;
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] >= 1 || spec[i] == PREFERRED) {
                sizes[i] = preferred[i];
                used += sizes[i];
            } else if (spec[i] == FILL) {
                fills++;
            }
        }
        int left = Math.max(0, available - used);
        int sharesUsed = 0;
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] > 0 && spec[i] < 1) {
                sizes[i] = (int) (left * spec[i]);
                sharesUsed += sizes[i];
            }
        }
        left = Math.max(0, left - sharesUsed);
        for (int i = 0; i < spec.length; i++) {
            if (spec[i] == FILL) {
                sizes[i] = left / fills;
            }
        }
        return sizes;
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int[] widths = actualSizes(parent, 0, parent.getWidth() - insets.left - insets.right);
            int[] heights = actualSizes(parent, 1, parent.getHeight() - insets.top - insets.bottom);
            int[] xs = offsets(widths, insets.left, m_hGap);
            int[] ys = offsets(heights, insets.top, m_vGap);
            for (Component comp : parent.getComponents()) {
                int[] c = m_constraints.get(comp);
                if (c == null || c[2] >= widths.length || c[3] >= heights.length) {
                    continue;
                }
                int x = xs[c[0]];
                int y = ys[c[1]];
                int w = xs[c[2]] + widths[c[2]] - x;
                int h = ys[c[3]] + heights[c[3]] - y;
                Dimension pref = comp.getPreferredSize();
                int cw = c[4] == 3 ? w : Math.min(w, pref.width);
                int ch = c[5] == 3 ? h : Math.min(h, pref.height);
                int cx = x + (c[4] == 1 ? (w - cw) / 2 : c[4] == 2 ? w - cw : 0);
                int cy = y + (c[5] == 1 ? (h - ch) / 2 : c[5] == 2 ? h - ch : 0);
                comp.setBounds(cx, cy, cw, ch);
            }
        }
    }

    private static int[] offsets(int[] sizes, int start, int gap) {
        int[] offsets = new int[sizes.length];
        int position = start;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i] = position;
            position += sizes[i] + gap;
        }
        return offsets;
    }

    private static int sum(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    private static int gaps(int count, int gap) {
        return Math.max(0, count - 1) * gap;
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
