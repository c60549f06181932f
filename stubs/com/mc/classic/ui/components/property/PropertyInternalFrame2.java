// Stand-in for the maker's classic UI library: internal frame showing an object's property pages.
package com.mc.classic.ui.components.property;

import com.mc.studio.MainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The property pages of a script command in a frame inside the main window; Save and Close
 * validates and saves every page, Cancel drops the edits.
 */
public class PropertyInternalFrame2 extends JInternalFrame implements IPropertyPeer {
    private static final long serialVersionUID = 1L;

    private final PropertyPages m_body;
    private final MainFrame m_mainFrame;
    private boolean m_cleanedUp;

    /** A new object's frame is titled as new. */
    public PropertyInternalFrame2(MainFrame mainFrame, Object object, String title, String status,
            IPropertyPage[] pages, boolean newObject) {
        super(newObject ? title + " (new)" : title, true, true, true, false);
        m_mainFrame = mainFrame;
        m_body = new PropertyPages(this, mainFrame, object, status);
        setContentPane(m_body);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        m_body.m_saveCloseButton.addActionListener(e -> {
            if (m_body.validateAndSave()) {
                disposeFrame();
            }
        });
        m_body.m_cancelButton.addActionListener(e -> disposeFrame());
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent e) {
                cleanupOnce();
            }
        });
        m_body.setPages(pages);
        pack();
        setSize(Math.max(getWidth(), 480), Math.max(getHeight(), 360));
    }

    private void cleanupOnce() {
        if (!m_cleanedUp) {
            m_cleanedUp = true;
            m_body.cleanupPages();
        }
    }

    /** Adds the frame to the main window's desktop pane at the point and shows it, kept inside the pane. */
    public void showFrame(Point location) {
        JLayeredPane desktop = m_mainFrame.getDesktopPane();
        if (desktop == null) {
            desktop = m_mainFrame.getLayeredPane();
        }
        if (getParent() == null) {
            desktop.add(this, JLayeredPane.PALETTE_LAYER);
        }
        setSize(Math.min(getWidth(), desktop.getWidth()), Math.min(getHeight(), desktop.getHeight()));
        setLocation(Math.max(0, Math.min(location.x, desktop.getWidth() - getWidth())),
                Math.max(0, Math.min(location.y, desktop.getHeight() - getHeight())));
        setVisible(true);
        activateFrame();
    }

    /** Brings the frame to the front and selects it. */
    public void activateFrame() {
        moveToFront();
        try {
            setSelected(true);
        } catch (PropertyVetoException e) {
            // the frame stays unselected
        }
    }

    public void disposeFrame() {
        cleanupOnce();
        java.awt.Container parent = getParent();
        if (!isClosed()) {
            dispose();
        }
        if (parent != null) {
            parent.remove(this);
            parent.repaint();
        }
    }

    /** The page shown in the tab with the title, or null. */
    public Component getComponentAt(String tabName) {
        int tab = m_body.m_tabbedPane.indexOfTab(tabName);
        return tab >= 0 ? m_body.m_tabbedPane.getComponentAt(tab) : null;
    }

    public void addToolbarComponent(Component component) {
        m_body.addToolbarComponent(component);
    }

    public Vector<IPropertyPage> getPanels() {
        return m_body.m_pages;
    }

    public JTabbedPane getTabbedPane() {
        return m_body.m_tabbedPane;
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

    public JButton getHelpButton() {
        return m_body.m_helpButton;
    }

    public JTextField getLabelTextField() {
        return m_body.m_labelTextField;
    }

    public void setDialogHeight(int height) {
        setSize(new Dimension(getWidth(), height));
    }

    public void setDialogWidth(int width) {
        setSize(new Dimension(width, getHeight()));
    }
}
