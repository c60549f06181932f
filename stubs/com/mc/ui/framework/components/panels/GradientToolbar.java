// Stand-in for the framework's toolbar with a gradient background: a gradient panel laid out in one row.
package com.mc.ui.framework.components.panels;

import java.awt.Color;

import net.miginfocom.swing.MigLayout;

public class GradientToolbar extends GradientPanel {

    private static final long serialVersionUID = 1L;

    public GradientToolbar(int x1, int y1, Color color1, int x2, int y2, Color color2) {
        super(x1, y1, color1, x2, y2, color2);
        setLayout(new MigLayout("fill", "3[]3", "2[]2"));
    }
}
