// Stand-in for the framework's tab manager: a tabbed pane of Tabs, with an optional component on its left.
package com.mc.ui.framework.components.tabs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.mc.ui.framework.Context;

/**
 * getTabbedPanel is the component to place. Tabs that can close have a close button on their
 * header. The fast access dropdown lists the open tabs.
 */
public class TabManager {

    private final JPanel m_rootPanel = new JPanel(new BorderLayout());
    private final JPanel m_tabsPanel = new JPanel(new BorderLayout());
    private final JTabbedPane m_tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private final JSplitPane m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final JButton m_fastAccessButton = new JButton("\u25BC");
    private Component m_leftComponent;
    private Tab m_focusedTab;
    /** Set while a tab is added without focus, so the selection the tabbed pane makes then focuses nothing. */
    private boolean m_addingWithoutFocus;

    public TabManager(String name, Context context) {
        m_rootPanel.putClientProperty(TabManager.class, this);
        m_tabbedPane.putClientProperty(TabManager.class, this);
        m_rootPanel.setName(name);

        m_fastAccessButton.setToolTipText("Open tabs");
        m_fastAccessButton.setBorderPainted(false);
        m_fastAccessButton.setContentAreaFilled(false);
        m_fastAccessButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showFastAccessMenu();
            }
        });
        JPanel corner = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        corner.add(m_fastAccessButton);
        m_tabsPanel.add(corner, BorderLayout.NORTH);
        m_tabsPanel.add(m_tabbedPane, BorderLayout.CENTER);
        m_rootPanel.add(m_tabsPanel, BorderLayout.CENTER);

        m_splitPane.setBorder(null);
        m_splitPane.setContinuousLayout(true);
        m_tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (m_addingWithoutFocus) {
                    return;
                }
                Component selected = m_tabbedPane.getSelectedComponent();
                Tab newTab = selected instanceof Tab ? (Tab) selected : null;
                if (newTab == m_focusedTab) {
                    return;
                }
                Tab oldTab = m_focusedTab;
                m_focusedTab = newTab;
                if (oldTab != null) {
                    oldTab.handleTabFocusChanged(false);
                }
                if (newTab != null) {
                    newTab.handleTabFocusChanged(true);
                }
            }
        });
    }

    /** The component showing the tabs (and the left component, if any). */
    public JPanel getTabbedPanel() {
        return m_rootPanel;
    }

    /** Opens the tab, or selects it when already open. */
    public void openTab(Tab tab) {
        addTab(tab, true);
    }

    /** Adds the tab if not open yet; selects it when asked. */
    public void addTab(Tab tab, boolean focus) {
        if (m_tabbedPane.indexOfComponent(tab) < 0) {
            tab.setTabManager(this);
            tab.ensureContentInitialized();
            m_addingWithoutFocus = !focus;
            try {
                m_tabbedPane.addTab(tab.getTitle(), tab.getIcon(), tab, tab.getTooltip());
            } finally {
                m_addingWithoutFocus = false;
            }
            m_tabbedPane.setTabComponentAt(m_tabbedPane.indexOfComponent(tab), createHeader(tab));
        }
        if (focus) {
            focusTab(tab);
        }
    }

    public void closeTab(Tab tab) {
        int index = m_tabbedPane.indexOfComponent(tab);
        if (index < 0) {
            return;
        }
        if (m_focusedTab == tab) {
            m_focusedTab = null;
            tab.handleTabFocusChanged(false);
        }
        m_tabbedPane.removeTabAt(index);
        tab.handleTabClosed(this);
    }

    public List<Tab> getOpenTabs() {
        List<Tab> tabs = new ArrayList<Tab>();
        for (int i = 0; i < m_tabbedPane.getTabCount(); i++) {
            if (m_tabbedPane.getComponentAt(i) instanceof Tab) {
                tabs.add((Tab) m_tabbedPane.getComponentAt(i));
            }
        }
        return tabs;
    }

    void focusTab(Tab tab) {
        if (m_tabbedPane.indexOfComponent(tab) >= 0) {
            m_tabbedPane.setSelectedComponent(tab);
        }
    }

    void updateTabHeader(Tab tab) {
        int index = m_tabbedPane.indexOfComponent(tab);
        if (index >= 0) {
            m_tabbedPane.setTitleAt(index, tab.getTitle());
            m_tabbedPane.setToolTipTextAt(index, tab.getTooltip());
            m_tabbedPane.setTabComponentAt(index, createHeader(tab));
        }
    }

    /** Shows the component left of the tabs. */
    public void setLeftComponent(Component leftComponent) {
        m_leftComponent = leftComponent;
        m_rootPanel.removeAll();
        m_splitPane.setLeftComponent(leftComponent);
        m_splitPane.setRightComponent(m_tabsPanel);
        m_rootPanel.add(m_splitPane, BorderLayout.CENTER);
        m_rootPanel.revalidate();
    }

    public void setLeftComponentVisible(boolean visible) {
        if (m_leftComponent != null) {
            m_leftComponent.setVisible(visible);
            m_splitPane.setDividerSize(visible ? 5 : 0);
            m_splitPane.resetToPreferredSizes();
        }
    }

    public void setFastAccessDropdownVisible(boolean visible) {
        m_fastAccessButton.setVisible(visible);
    }

    /** Whether the divider beside the left component has one-touch arrows. */
    public void setAddOneTouchButton(boolean addOneTouchButton) {
        m_splitPane.setOneTouchExpandable(addOneTouchButton);
    }

    private JPanel createHeader(final Tab tab) {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        header.setOpaque(false);
        header.add(new JLabel(tab.getTitle(), tab.getIcon(), JLabel.LEFT));
        if (tab.canClose()) {
            JButton close = new JButton("x");
            close.setToolTipText("Close");
            close.setBorderPainted(false);
            close.setContentAreaFilled(false);
            close.setMargin(new java.awt.Insets(0, 2, 0, 2));
            close.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (tab.askCanClose()) {
                        closeTab(tab);
                    }
                }
            });
            header.add(close);
        }
        // No tooltip on the header itself: a header with one takes the clicks that select its tab.
        return header;
    }

    private void showFastAccessMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (final Tab tab : getOpenTabs()) {
            menu.add(new AbstractAction(tab.getTitle(), tab.getIcon()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    focusTab(tab);
                }
            });
        }
        menu.show(m_fastAccessButton, 0, m_fastAccessButton.getHeight());
    }
}
