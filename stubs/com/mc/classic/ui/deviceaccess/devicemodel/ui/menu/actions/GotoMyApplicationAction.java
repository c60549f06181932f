// Stand-in for the classic "go to my application" action: opens the application's address in the desktop browser.
package com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions;

import com.mc.studio.MainFrame;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class GotoMyApplicationAction extends AbstractAction {

    private final MainFrame m_mainFrame;
    private final String m_url;

    public GotoMyApplicationAction(MainFrame mainFrame, String url) {
        super("Go to my application");
        m_mainFrame = mainFrame;
        m_url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(new URI(m_url));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(m_mainFrame, "Cannot open " + m_url + ": " + ex.getMessage());
        }
    }
}
