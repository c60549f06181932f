// Stand-in for the maker's classic UI library: panel holding a split pane of two components.
package com.mc.classic.ui.components.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The orientation names the divider: HORIZONTAL_SPLIT puts the first component above the second
 * (a horizontal divider line), VERTICAL_SPLIT puts it to the left.
 */
public class SplitPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JSplitPane m_splitPane;

    public SplitPanel(int orientation, Component first, Component second) {
        super(new BorderLayout());
        int paneOrientation = orientation == JSplitPane.HORIZONTAL_SPLIT ? JSplitPane.VERTICAL_SPLIT
                : JSplitPane.HORIZONTAL_SPLIT;
        m_splitPane = new JSplitPane(paneOrientation, first, second);
        m_splitPane.setBorder(null);
        m_splitPane.setContinuousLayout(true);
        add(m_splitPane, BorderLayout.CENTER);
    }

    public void setDividerPosition(int position) {
        m_splitPane.setDividerLocation(position);
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        if (m_splitPane != null) {
            m_splitPane.setBackground(color);
        }
    }
}
