// Stand-in for the framework's list item panel, painted as selected or not (usable as a renderer).
package com.mc.ui.framework.components.lists;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class ListItemPanelBase extends JPanel {

    private static final long serialVersionUID = 1L;

    public ListItemPanelBase() {
        setOpaque(true);
    }

    /** Paints the panel and its children in the selection colours when selected, greyed when disabled. */
    public void setSelected(boolean isSelected, boolean isEnabled) {
        Color background = isSelected ? UIManager.getColor("List.selectionBackground") : Color.WHITE;
        Color foreground = isSelected ? UIManager.getColor("List.selectionForeground") : Color.BLACK;
        setBackground(background != null ? background : new Color(51, 153, 255));
        for (Component child : getComponents()) {
            child.setForeground(!isEnabled ? Color.GRAY : foreground != null ? foreground : Color.WHITE);
        }
    }
}
