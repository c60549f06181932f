// Stand-in for the framework's vertical tabbed pane: a column of tab headers beside the selected tab's content.
package com.mc.ui.framework.components.tabs.vertical;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.mc.ui.framework.components.tabs.TabComponent;
import com.mc.ui.framework.components.tabs.VerticalTabSupport;

/** Header items (such as add and remove buttons) stand above the tab headers. */
public class VerticalTabbedPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JPanel m_headerItems = new JPanel();
    private final JPanel m_headers = new JPanel();
    private final JPanel m_contents = new JPanel(new CardLayout());
    private final List<TabComponent> m_tabs = new ArrayList<TabComponent>();
    private final List<Component> m_tabContents = new ArrayList<Component>();
    private int m_selectedIndex = -1;

    public VerticalTabbedPane() {
        super(new BorderLayout());
        m_headerItems.setLayout(new BoxLayout(m_headerItems, BoxLayout.X_AXIS));
        m_headers.setLayout(new BoxLayout(m_headers, BoxLayout.Y_AXIS));
        JPanel column = new JPanel(new BorderLayout());
        column.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY));
        column.add(m_headerItems, BorderLayout.NORTH);
        column.add(m_headers, BorderLayout.CENTER);
        add(column, BorderLayout.WEST);
        add(m_contents, BorderLayout.CENTER);
    }

    public void addHeaderItem(JComponent item) {
        m_headerItems.add(item);
    }

    public void addTab(TabComponent header, Component content) {
        VerticalTabSupport.setOwner(header, this);
        header.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_tabs.add(header);
        m_tabContents.add(content);
        m_headers.add(header);
        m_contents.add(content, Integer.toString(System.identityHashCode(content)));
        if (m_selectedIndex < 0) {
            focusTab(0);
        }
        revalidate();
        repaint();
    }

    public int indexOfTab(Component content) {
        return m_tabContents.indexOf(content);
    }

    public void focusTab(TabComponent header) {
        focusTab(m_tabs.indexOf(header));
    }

    public void focusTab(int index) {
        if (index < 0 || index >= m_tabs.size()) {
            return;
        }
        m_selectedIndex = index;
        ((CardLayout) m_contents.getLayout()).show(m_contents,
            Integer.toString(System.identityHashCode(m_tabContents.get(index))));
        for (int i = 0; i < m_tabs.size(); i++) {
            VerticalTabSupport.setFocused(m_tabs.get(i), i == index);
        }
    }

    public void removeTab(int index) {
        if (index < 0 || index >= m_tabs.size()) {
            return;
        }
        m_headers.remove(m_tabs.remove(index));
        m_contents.remove(m_tabContents.remove(index));
        if (m_selectedIndex >= m_tabs.size() || m_selectedIndex == index) {
            m_selectedIndex = -1;
            focusTab(Math.min(index, m_tabs.size() - 1));
        } else if (m_selectedIndex > index) {
            m_selectedIndex--;
        }
        revalidate();
        repaint();
    }

    public List<TabComponent> getTabComponents() {
        return new ArrayList<TabComponent>(m_tabs);
    }
}
