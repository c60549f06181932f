// Stand-in for the framework's multi-page properties panel: a list of page names beside the selected page.
package com.mc.ui.framework.components.properties;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MultiPagePropertiesPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel m_pageListModel = new DefaultListModel();
    private final JList m_pageList = new JList(m_pageListModel);
    private final JPanel m_pages = new JPanel(new CardLayout());

    public MultiPagePropertiesPanel() {
        super(new BorderLayout());
        m_pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_pageList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                PropertyPage page = (PropertyPage) value;
                super.getListCellRendererComponent(list, page.getPageName(), index, isSelected, cellHasFocus);
                setToolTipText(page.getPageTooltip());
                setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
                return this;
            }
        });
        m_pageList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                PropertyPage page = (PropertyPage) m_pageList.getSelectedValue();
                if (page != null) {
                    ((CardLayout) m_pages.getLayout()).show(m_pages, cardName(page));
                }
            }
        });
        JScrollPane listWrapper = new JScrollPane(m_pageList);
        listWrapper.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY));
        add(listWrapper, BorderLayout.WEST);
        add(m_pages, BorderLayout.CENTER);
    }

    /** Adds the page at the end of the list; the first page is shown. */
    public void addPage(PropertyPage page) {
        m_pageListModel.addElement(page);
        m_pages.add(page, cardName(page));
        if (m_pageList.getSelectedIndex() < 0) {
            m_pageList.setSelectedIndex(0);
        }
    }

    public void switchToPage(PropertyPage page) {
        m_pageList.setSelectedValue(page, true);
    }

    private static String cardName(PropertyPage page) {
        return Integer.toString(System.identityHashCode(page));
    }
}
