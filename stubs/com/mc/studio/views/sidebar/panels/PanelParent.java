// Plain stand-in for the maker's studio host program: a sidebar panel that holds content, known by its ID and
// linked to the panel above it and to the selector that shows it.
package com.mc.studio.views.sidebar.panels;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

public class PanelParent extends JPanel {
    private static final long serialVersionUID = 1L;

    protected final MainFrame   m_mainFrame;
    protected final PanelParent m_parentPanel;
    protected final PanelSelect m_parentSelection;
    private final String        m_id;

    /** The host's root panel, above every editor. */
    public PanelParent(MainFrame mainFrame) {
        m_mainFrame = mainFrame;
        m_parentPanel = null;
        m_parentSelection = null;
        m_id = "";
    }

    public PanelParent(PanelParent parentPanel, PanelSelect parentSelection, String id) {
        m_mainFrame = parentPanel.getMainFrame();
        m_parentPanel = parentPanel;
        m_parentSelection = parentSelection;
        m_id = id;
    }

    public String getID() {
        return m_id;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public DataAccess getDataAccess() {
        return m_mainFrame.getDataAccess();
    }

    /**
     * The scroll pane a panel that scrolls is shown in; the selector adds that pane instead of the panel. Panels
     * that do not scroll have none (null).
     */
    public JScrollPane getScrollPane() {
        return null;
    }

    /** Called when the panel has been shown; panels override it to refresh. */
    public void panelVisible() {
    }

    /** Called when the panel has been hidden. */
    public void panelInvisible() {
    }
}
