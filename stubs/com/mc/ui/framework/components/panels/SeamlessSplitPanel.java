// Stand-in for the framework's split pane without borders around it or its divider.
package com.mc.ui.framework.components.panels;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SeamlessSplitPanel extends JSplitPane {

    private static final long serialVersionUID = 1L;

    public SeamlessSplitPanel() {
        this(HORIZONTAL_SPLIT);
    }

    public SeamlessSplitPanel(int orientation) {
        super(orientation);
        setBorder(BorderFactory.createEmptyBorder());
        setDividerSize(5);
        setContinuousLayout(true);
        if (getUI() instanceof BasicSplitPaneUI) {
            ((BasicSplitPaneUI) getUI()).getDivider().setBorder(BorderFactory.createEmptyBorder());
        }
    }
}
