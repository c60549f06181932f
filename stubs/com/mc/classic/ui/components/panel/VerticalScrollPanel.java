// Stand-in for the maker's classic UI library: panel scrolling its content vertically.
package com.mc.classic.ui.components.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Subclasses lay out m_content; it scrolls vertically inside m_scrollPane.
 */
public class VerticalScrollPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    protected final JPanel m_content = new JPanel();
    protected final JScrollPane m_scrollPane;

    public VerticalScrollPanel() {
        super(new BorderLayout());
        m_scrollPane = new JScrollPane(m_content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_scrollPane.setBorder(null);
        m_scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(m_scrollPane, BorderLayout.CENTER);
    }
}
