// Stand-in for the maker's classic UI library: the body shared by PropertyDialog2 and PropertyInternalFrame2.
package com.mc.classic.ui.components.property;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Name row and toolbar on top, one tab per page, status and the Help, Save and Close and Cancel
 * buttons below. Save validates every page, then saves them all.
 */
class PropertyPages extends JPanel {
    private static final long serialVersionUID = 1L;

    final MainFrame m_mainFrame;
    final Vector<IPropertyPage> m_pages = new Vector<IPropertyPage>();
    final JTabbedPane m_tabbedPane = new JTabbedPane();
    final JLabel m_labelName = new JLabel("Name:");
    final JTextField m_labelTextField = new JTextField(30);
    final JToolBar m_toolBar = new JToolBar();
    final JButton m_saveCloseButton = new JButton("Save and Close");
    final JButton m_cancelButton = new JButton("Cancel");
    final JButton m_helpButton = new JButton("Help");
    private final IPropertyPeer m_peer;

    PropertyPages(IPropertyPeer peer, MainFrame mainFrame, Object object, String status) {
        super(new BorderLayout());
        m_peer = peer;
        m_mainFrame = mainFrame;

        JPanel top = new JPanel(new BorderLayout());
        JPanel nameRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nameRow.add(m_labelName);
        nameRow.add(m_labelTextField);
        if (object != null) {
            m_labelTextField.setText(String.valueOf(object));
        } else {
            m_labelName.setVisible(false);
            m_labelTextField.setVisible(false);
        }
        m_toolBar.setFloatable(false);
        m_toolBar.setVisible(false);
        top.add(nameRow, BorderLayout.NORTH);
        top.add(m_toolBar, BorderLayout.SOUTH);

        JPanel bottom = new JPanel(new BorderLayout());
        JLabel statusLabel = new JLabel(status != null ? status : "");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_helpButton);
        buttons.add(m_saveCloseButton);
        buttons.add(m_cancelButton);
        bottom.add(statusLabel, BorderLayout.WEST);
        bottom.add(buttons, BorderLayout.EAST);

        add(top, BorderLayout.NORTH);
        add(m_tabbedPane, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        m_helpButton.addActionListener(e -> JOptionPane.showMessageDialog(this,
                "No help is available for this page.", m_helpButton.getText(), JOptionPane.INFORMATION_MESSAGE));
    }

    /** Adds the first pages, then hands each its peer (a page may add further pages then). */
    void setPages(IPropertyPage[] pages) {
        if (pages == null) {
            return;
        }
        for (IPropertyPage page : pages) {
            if (page != null) {
                insert(page, m_pages.size());
            }
        }
        for (IPropertyPage page : new Vector<IPropertyPage>(m_pages)) {
            page.setPropertyPeer(m_peer);
        }
    }

    private void insert(IPropertyPage page, int index) {
        int i = Math.max(0, Math.min(index, m_pages.size()));
        m_pages.add(i, page);
        URL iconPath = page.getIconPath();
        Icon icon = iconPath != null ? new ImageIcon(iconPath) : null;
        int tab = Math.min(i, m_tabbedPane.getTabCount());
        m_tabbedPane.insertTab(page.getTabName(), icon, page.getJPanel(), null, tab);
    }

    void addPageAtIndex(IPropertyPage page, int index) {
        insert(page, index);
        page.setPropertyPeer(m_peer);
    }

    void removePage(IPropertyPage page) {
        if (page == null) {
            return;
        }
        m_pages.remove(page);
        int tab = m_tabbedPane.indexOfComponent(page.getJPanel());
        if (tab >= 0) {
            m_tabbedPane.removeTabAt(tab);
        }
    }

    void removePage(String tabName) {
        for (IPropertyPage page : new Vector<IPropertyPage>(m_pages)) {
            if (tabName != null && tabName.equals(page.getTabName())) {
                removePage(page);
                return;
            }
        }
    }

    void movePage(IPropertyPage page, int delta) {
        int from = m_pages.indexOf(page);
        int to = from + delta;
        if (from < 0 || to < 0 || to >= m_pages.size()) {
            return;
        }
        boolean selected = m_tabbedPane.getSelectedComponent() == page.getJPanel();
        removePage(page);
        insert(page, to);
        if (selected) {
            m_tabbedPane.setSelectedComponent(page.getJPanel());
        }
    }

    void setEnableAt(int index, boolean enabled) {
        if (index >= 0 && index < m_tabbedPane.getTabCount()) {
            m_tabbedPane.setEnabledAt(index, enabled);
        }
    }

    void setEnableAt(String tabName, boolean enabled) {
        setEnableAt(m_tabbedPane.indexOfTab(tabName), enabled);
    }

    /**
     * Validates every page (showing the first invalid one) and saves them all in one transaction
     * ("Edit properties"); true when saved.
     */
    boolean validateAndSave() {
        for (IPropertyPage page : m_pages) {
            if (!page.validateData(m_mainFrame)) {
                int tab = m_tabbedPane.indexOfComponent(page.getJPanel());
                if (tab >= 0) {
                    m_tabbedPane.setSelectedIndex(tab);
                }
                return false;
            }
        }
        DataAccess dataAccess = m_mainFrame.getDataAccess();
        dataAccess.beginTransaction("Edit properties");
        try {
            for (IPropertyPage page : new Vector<IPropertyPage>(m_pages)) {
                page.saveData();
            }
            dataAccess.commit();
        } catch (RuntimeException e) {
            dataAccess.rollback();
            throw e;
        }
        return true;
    }

    void cleanupPages() {
        for (IPropertyPage page : new Vector<IPropertyPage>(m_pages)) {
            page.cleanup();
        }
    }

    void addToolbarComponent(Component component) {
        m_toolBar.add(component);
        m_toolBar.setVisible(true);
    }
}
