// Stand-in for the framework's confirmation dialog: a question answered with OK or Cancel.
package com.mc.ui.framework.components.dialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

/** The Close button is the Cancel answer; OK answers yes. isOkClicked tells which was chosen. */
public class AskConfirmationDialog extends ViewMessageDialog {

    private static final long serialVersionUID = 1L;

    protected final JButton m_okButton;
    private final JLabel m_helpLabel = new JLabel();
    private boolean m_allowClose;

    public AskConfirmationDialog(String title, Window owner) {
        super(title, owner);
        m_closeButton.setText("Cancel");
        m_okButton = new JButton("OK");
        m_okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleOKRequested();
            }
        });
        m_bottomPanel.add(m_okButton, "tag ok");
        m_helpLabel.setVisible(false);
        m_bottomPanel.add(m_helpLabel, "dock west, hidemode 3");
        getRootPane().setDefaultButton(m_okButton);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (m_allowClose) {
                    handleCloseRequested();
                }
            }
        });
    }

    /** Called by OK: records the answer and closes the dialog. */
    protected void handleOKRequested() {
        m_okClicked = true;
        dispose();
    }

    public boolean isOkClicked() {
        return m_okClicked;
    }

    public void setQuestion(String question) {
        setCaptionMessage(question);
    }

    public void setHelp(String help) {
        m_helpLabel.setText(help);
        m_helpLabel.setVisible(help != null && !help.isEmpty());
    }

    public void setOKCaption(String caption) {
        m_okButton.setText(caption);
    }

    public void setCancelCaption(String caption) {
        m_closeButton.setText(caption);
    }

    /** Whether the window's own close control may close (and so cancel) the dialog; it may not by default. */
    public void setAllowClose(boolean allowClose) {
        m_allowClose = allowClose;
    }
}
