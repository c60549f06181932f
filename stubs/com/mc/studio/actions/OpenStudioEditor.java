// Plain stand-in for the maker's studio host program: the action that brings an editor's tab to the front.
package com.mc.studio.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.mc.studio.MainFrame;

public class OpenStudioEditor extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final MainFrame m_mainFrame;
    private final String    m_editorID;

    public OpenStudioEditor(MainFrame mainFrame, String editorID) {
        super(editorID);
        m_mainFrame = mainFrame;
        m_editorID = editorID;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        m_mainFrame.showEditor(m_editorID);
    }
}
