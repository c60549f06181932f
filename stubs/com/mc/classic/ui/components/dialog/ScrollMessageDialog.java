// Stand-in for the maker's classic UI library: message dialog with a scrollable text.
package com.mc.classic.ui.components.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScrollMessageDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JTextArea m_text = new JTextArea();

    public ScrollMessageDialog(String message, Icon icon, boolean modal) {
        setModal(modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel label = new JLabel(message, icon, JLabel.LEFT);
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        m_text.setEditable(false);
        m_text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(m_text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    public void setPlainText(String text) {
        m_text.setText(text);
        m_text.setCaretPosition(0);
    }

    public void centerInScreen() {
        setLocationRelativeTo(null);
    }
}
