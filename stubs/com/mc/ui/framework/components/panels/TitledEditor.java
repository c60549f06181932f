// Stand-in for the framework's titled editor: a title bar (icon, title, subtitle) above a content panel.
package com.mc.ui.framework.components.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TitledEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_titleLabel = new JLabel();
    protected final JLabel m_subTitleLabel = new JLabel();
    protected final JPanel m_titlePanel = new JPanel(new MigLayout("fillx", "8[]8", "6[]0[]6"));
    private Component m_contentPanel;

    public TitledEditor() {
        super(new BorderLayout());
        m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD, m_titleLabel.getFont().getSize2D() + 3f));
        m_subTitleLabel.setForeground(Color.GRAY);
        m_titlePanel.setBackground(Color.WHITE);
        m_titlePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        m_titlePanel.add(m_titleLabel, "wrap");
        m_titlePanel.add(m_subTitleLabel, "hidemode 3");
        m_subTitleLabel.setVisible(false);
        add(m_titlePanel, BorderLayout.NORTH);
    }

    public void setTitle(String title) {
        m_titleLabel.setText(title);
    }

    public void setSubTitle(String subTitle) {
        m_subTitleLabel.setText(subTitle);
        m_subTitleLabel.setVisible(subTitle != null && !subTitle.isEmpty());
    }

    public void setTitleVisible(boolean visible) {
        m_titlePanel.setVisible(visible);
    }

    public void setTitleIcon(Icon icon) {
        m_titleLabel.setIcon(icon);
    }

    public void setContentPanel(Component contentPanel) {
        if (m_contentPanel != null) {
            remove(m_contentPanel);
        }
        m_contentPanel = contentPanel;
        add(contentPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
