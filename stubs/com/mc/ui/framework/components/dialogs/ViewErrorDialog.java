// Stand-in for the framework's error dialog: an error caption and its details in a scrollable text.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.mc.ui.framework.CommonUIDefines;

public class ViewErrorDialog extends ViewMessageDialog {

    private static final long serialVersionUID = 1L;

    public ViewErrorDialog(String caption, String details, Frame owner) {
        super("Error", owner);
        setCaptionIcon(CommonUIDefines.s_errorIcon32);
        setCaptionMessage(caption);
        JTextArea detailsArea = new JTextArea(details == null ? "" : details);
        detailsArea.setEditable(false);
        detailsArea.setLineWrap(true);
        detailsArea.setWrapStyleWord(true);
        detailsArea.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(detailsArea);
        scrollPane.setPreferredSize(new Dimension(550, 250));
        m_content.setLayout(new BorderLayout());
        m_content.add(scrollPane, BorderLayout.CENTER);
        setResizable(true);
    }
}
