// Stand-in for the maker's classic UI library: modal dialog showing an object's property pages.
package com.mc.classic.ui.components.property;

import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Shows one tab per page; Save and Close validates and saves every page, Cancel drops the edits.
 * Every page is cleaned up when the dialog closes.
 */
public class PropertyDialog2 extends PropertyDialog implements IPropertyPeer {
    private static final long serialVersionUID = 1L;

    private final PropertyPages m_body;
    private boolean m_closed;

    public PropertyDialog2(MainFrame mainFrame, Object object, String title, String status, IPropertyPage[] pages) {
        super(mainFrame, title, true);
        m_body = new PropertyPages(this, mainFrame, object, status);
        setContentPane(m_body);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        m_body.m_saveCloseButton.addActionListener(e -> eventSaveAndClose());
        m_body.m_cancelButton.addActionListener(e -> close());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        m_body.setPages(pages);
        pack();
        setSize(Math.max(getWidth(), 480), Math.max(getHeight(), 360));
    }

    public PropertyDialog2(MainFrame mainFrame, String title, IPropertyPage[] pages) {
        this(mainFrame, null, title, null, pages);
    }

    public PropertyDialog2(MainFrame mainFrame, String title, IPropertyPage[] pages, int width, int height) {
        this(mainFrame, null, title, null, pages);
        setSize(Math.max(width, getWidth()), Math.max(height, getHeight()));
    }

    /** Save and Close: validates and saves every page, then closes; an invalid page keeps it open. */
    public void eventSaveAndClose() {
        if (m_body.validateAndSave()) {
            close();
        }
    }

    private void close() {
        if (!m_closed) {
            m_closed = true;
            m_body.cleanupPages();
        }
        dispose();
    }

    public Vector<IPropertyPage> getPanels() {
        return m_body.m_pages;
    }

    public JTabbedPane getTabbedPane() {
        return m_body.m_tabbedPane;
    }

    public void addPage(IPropertyPage page) {
        m_body.addPageAtIndex(page, m_body.m_pages.size());
    }

    public void addPageAtIndex(IPropertyPage page, int index) {
        m_body.addPageAtIndex(page, index);
    }

    public void removePage(IPropertyPage page) {
        m_body.removePage(page);
    }

    public void removePage(String tabName) {
        m_body.removePage(tabName);
    }

    public void movePageUp(IPropertyPage page) {
        m_body.movePage(page, -1);
    }

    public void movePageDown(IPropertyPage page) {
        m_body.movePage(page, 1);
    }

    public void setEnableAt(int index, boolean enabled) {
        m_body.setEnableAt(index, enabled);
    }

    public void setEnableAt(String tabName, boolean enabled) {
        m_body.setEnableAt(tabName, enabled);
    }

    public JButton getSaveCloseButton() {
        return m_body.m_saveCloseButton;
    }

    public JButton getCancelButton() {
        return m_body.m_cancelButton;
    }

    public JButton getHelpButton() {
        return m_body.m_helpButton;
    }

    public JLabel getLabelName() {
        return m_body.m_labelName;
    }

    public JTextField getLabelTextField() {
        return m_body.m_labelTextField;
    }

    public void setDialogHeight(int height) {
        setSize(new Dimension(getWidth(), height));
    }

    public void centerInParent() {
        setLocationRelativeTo(getOwner());
    }

    public void centerInScreen() {
        setLocationRelativeTo(null);
    }
}
