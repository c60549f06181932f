// Stand-in for the framework's toolbar panel: a flat, non-floatable JToolBar with the layout given.
package com.mc.ui.framework.components.panels;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;

public class ToolbarPanel extends JToolBar {

    private static final long serialVersionUID = 1L;

    public ToolbarPanel() {
        setFloatable(false);
        setRollover(true);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    public ToolbarPanel(LayoutManager layout) {
        this();
        setLayout(layout);
    }
}
