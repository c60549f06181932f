// Stand-in for the framework's console tab look: flat tabs with a light selected tab and no content border.
package com.mc.ui.framework.components.tabs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class ConsoleTabbedPaneUI extends BasicTabbedPaneUI {

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
        g.setColor(isSelected ? Color.WHITE : new Color(235, 235, 235));
        g.fillRect(x, y, w, h);
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(x, y, w - 1, h - 1);
    }

    @Override
    protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
        // The content has no border of its own.
    }

    @Override
    protected Insets getContentBorderInsets(int tabPlacement) {
        return new Insets(1, 0, 0, 0);
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
            java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected) {
        // No focus ring.
    }
}
