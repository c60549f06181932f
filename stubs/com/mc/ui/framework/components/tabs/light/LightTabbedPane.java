// Stand-in for the framework's light tabbed pane: a tabbed pane with flat, borderless tabs.
package com.mc.ui.framework.components.tabs.light;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

import com.mc.ui.framework.components.tabs.ConsoleTabbedPaneUI;

public class LightTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public LightTabbedPane() {
        setUI(new ConsoleTabbedPaneUI());
        setBorder(BorderFactory.createEmptyBorder());
    }
}
