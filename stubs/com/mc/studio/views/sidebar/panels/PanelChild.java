// Plain stand-in for the maker's studio host program: a part of a sidebar panel.
package com.mc.studio.views.sidebar.panels;

import javax.swing.JPanel;

import com.mc.common.Stringtable;
import com.mc.studio.MainFrame;

public class PanelChild extends JPanel {
    private static final long serialVersionUID = 1L;

    protected final PanelParent m_parentPanel;
    protected final MainFrame   m_mainFrame;

    public PanelChild(PanelParent parentPanel) {
        m_parentPanel = parentPanel;
        m_mainFrame = parentPanel.getMainFrame();
        // The saved settings are read before the panel's own constructor builds its views on them.
        loadConfig();
    }

    /** Called once, while the panel is made, to read its saved settings. */
    protected void loadConfig() {
    }

    public Stringtable getConfig() {
        return m_mainFrame.getConfig();
    }
}
