// Stand-in for the framework's tab: a panel with icon, title and tooltip that a TabManager shows.
package com.mc.ui.framework.components.tabs;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The content is built by initTabContent when the tab is first opened. The manager tells the
 * tab when it gains or loses the focus and when it was closed.
 */
public abstract class Tab extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Icon m_icon;
    private final String m_tooltip;
    private final boolean m_canClose;
    private String m_title;
    private TabManager m_tabManager;
    private boolean m_contentInitialized;

    public Tab(Icon icon, String title, String tooltip, boolean canClose) {
        m_icon = icon;
        m_title = title;
        m_tooltip = tooltip;
        m_canClose = canClose;
    }

    /** Builds the tab's content. */
    protected abstract void initTabContent();

    void ensureContentInitialized() {
        if (!m_contentInitialized) {
            m_contentInitialized = true;
            initTabContent();
        }
    }

    public Icon getIcon() {
        return m_icon;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
        if (m_tabManager != null) {
            m_tabManager.updateTabHeader(this);
        }
    }

    public String getTooltip() {
        return m_tooltip;
    }

    public boolean canClose() {
        return m_canClose;
    }

    /** Asked before the tab closes; a tab made not closable refuses. */
    protected boolean canCloseTab() {
        return m_canClose;
    }

    boolean askCanClose() {
        return canCloseTab();
    }

    public TabManager getTabManager() {
        return m_tabManager;
    }

    public void setTabManager(TabManager tabManager) {
        m_tabManager = tabManager;
    }

    /** Selects this tab in its manager. */
    public void focusTab() {
        if (m_tabManager != null) {
            m_tabManager.focusTab(this);
        }
    }

    public void refreshViews() {
        revalidate();
        repaint();
    }

    /** Told when the tab gains or loses the focus; subclasses react here. */
    protected void handleTabFocusChanged(boolean isFocused) {
    }

    /** Told after the manager closed the tab; subclasses release what they hold here. */
    protected void handleTabClosed(TabManager tabManager) {
        if (m_tabManager == tabManager) {
            m_tabManager = null;
        }
    }
}
