// Plain stand-in for the maker's studio host program: the status line at the bottom of the main frame, which keeps
// the messages it showed.
package com.mc.studio.views.frame;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final int  s_HISTORY_SIZE = 50;

    private final JLabel       m_label = new JLabel(" ");
    private final List<String> m_history = new ArrayList<String>();

    public StatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        add(m_label, BorderLayout.CENTER);
    }

    public void setStatusMessage(final String message) {
        synchronized (m_history) {
            m_history.add(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + message);
            if (m_history.size() > s_HISTORY_SIZE) {
                m_history.remove(0);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_label.setText(message == null || message.length() == 0 ? " " : message);
            }
        });
    }

    /** The messages shown so far, oldest first, one a line. */
    public String getHistory() {
        StringBuilder text = new StringBuilder();
        synchronized (m_history) {
            for (String line : m_history) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}
