// Plain stand-in for the maker's studio host program: shows one of several panels at a time, made on first use by
// name through createPanel.
package com.mc.studio.views.sidebar.panels;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

public class PanelSelect extends JPanel {
    private static final long serialVersionUID = 1L;

    protected final PanelParent m_parentPanel;
    protected PanelParent       m_selectedPanel;
    private final CardLayout    m_cards = new CardLayout();
    private final Map<String, PanelParent> m_panels = new HashMap<String, PanelParent>();

    public PanelSelect(PanelParent parentPanel) {
        m_parentPanel = parentPanel;
        setLayout(m_cards);
    }

    public MainFrame getMainFrame() {
        return m_parentPanel.getMainFrame();
    }

    public DataAccess getDataAccess() {
        return getMainFrame().getDataAccess();
    }

    /** The panel for a name; subclasses make their own kinds, this one an empty panel. */
    public PanelParent createPanel(String name) {
        return new PanelParent(m_parentPanel, this, name);
    }

    /** Shows the panel of the name, making it first if needed; the panel shown before is told it is hidden. */
    public PanelParent selectPanel(String panelName) {
        PanelParent panel = m_panels.get(panelName);
        if (panel == null) {
            panel = createPanel(panelName);
            m_panels.put(panelName, panel);
            JScrollPane scrollPane = panel.getScrollPane();
            add(scrollPane != null ? scrollPane : panel, panelName);
        }
        if (panel != m_selectedPanel) {
            if (m_selectedPanel != null) {
                m_selectedPanel.panelInvisible();
            }
            m_selectedPanel = panel;
            m_cards.show(this, panelName);
            panel.panelVisible();
        }
        return panel;
    }

    /** The panel shown, or null before any was selected. */
    public PanelParent getSelectedState() {
        return m_selectedPanel;
    }

    /** Tells the shown panel that it is visible again. */
    public void panelVisible() {
        if (m_selectedPanel != null) {
            m_selectedPanel.panelVisible();
        }
    }

    /** Tells the shown panel that it is hidden. */
    public void panelInvisible() {
        if (m_selectedPanel != null) {
            m_selectedPanel.panelInvisible();
        }
    }
}
