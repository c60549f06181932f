// Stand-in for the framework's message dialog: a caption with icon, a message, content and a Close button.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Top: caption icon and caption with the message under it; centre: m_content; bottom:
 * m_bottomPanel with the Close button. The layout is built by initializeDialog, during
 * construction, so subclasses may rebuild any part of it in their constructor or override.
 */
public class ViewMessageDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_iconLabel = new JLabel();
    protected final JLabel m_captionLabel = new JLabel();
    protected final JLabel m_messageLabel = new JLabel();
    protected final JPanel m_content = new JPanel();
    protected final JPanel m_bottomPanel = new JPanel();
    protected final JButton m_closeButton = new JButton("Close");

    public ViewMessageDialog(String title, Window owner) {
        super(owner, title, true);
        initializeDialog();
    }

    /** A message dialog titled and captioned with the caption, owned by the frame. */
    public static ViewMessageDialog createMessageDialog(String caption, Frame owner) {
        ViewMessageDialog dialog = new ViewMessageDialog(caption, owner);
        dialog.setCaptionMessage(caption);
        return dialog;
    }

    protected void initializeDialog() {
        m_captionLabel.setFont(m_captionLabel.getFont().deriveFont(Font.BOLD, m_captionLabel.getFont().getSize2D() + 2f));
        m_iconLabel.setVisible(false);
        m_messageLabel.setVisible(false);

        JPanel topPanel = new JPanel(new MigLayout("fillx", "10[]10[grow,fill]10", "10[]3[]5"));
        topPanel.setBackground(Color.WHITE);
        topPanel.add(m_iconLabel, "spany 2, aligny top, hidemode 3");
        topPanel.add(m_captionLabel, "wrap");
        topPanel.add(m_messageLabel, "hidemode 3");

        m_closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCloseRequested();
            }
        });
        m_bottomPanel.setLayout(new MigLayout("fillx", "push[]10", "5[]10"));
        m_bottomPanel.add(m_closeButton, "tag cancel");

        JPanel root = new JPanel(new BorderLayout());
        root.add(topPanel, BorderLayout.NORTH);
        m_content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        root.add(m_content, BorderLayout.CENTER);
        root.add(m_bottomPanel, BorderLayout.SOUTH);
        setContentPane(root);
        getRootPane().setDefaultButton(m_closeButton);
    }

    public void setCaptionMessage(String caption) {
        m_captionLabel.setText(caption);
    }

    public void setCaptionIcon(Icon icon) {
        m_iconLabel.setIcon(icon);
        m_iconLabel.setVisible(icon != null);
    }

    public void setMessage(String message) {
        m_messageLabel.setText(message == null ? null : "<html>" + message.replace("\n", "<br>") + "</html>");
        m_messageLabel.setVisible(message != null && !message.isEmpty());
    }

    /** Called by the Close button: closes the dialog. */
    protected void handleCloseRequested() {
        m_okClicked = false;
        dispose();
    }
}
