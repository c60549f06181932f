// Plain stand-in for the maker's studio host program: the "report an issue" action, which lists the studio's recent problems.
package com.mc.studio.views.menubar.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.mc.studio.MainFrame;

public class ReportIssue extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final MainFrame m_mainFrame;

    public ReportIssue(MainFrame mainFrame) {
        super("Report issue");
        m_mainFrame = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        m_mainFrame.getDialogCommon().scrollMessage(null, "Report issue",
                "Please report this issue with the following status messages:\n" + m_mainFrame.getStatusHistory());
    }
}
