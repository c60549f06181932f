// Stand-in for the framework's old modal progress dialog: runs its Tasks while a modal dialog shows their progress.
package com.mc.ui.framework.deprecated;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * run() shows the dialog and blocks until every task has run, one after another on a worker
 * thread. A completion message set by a task stays shown until the user closes the dialog.
 */
public class ModalProgressDialog extends JDialog {

    /** The work the dialog runs; it reports its message and percentage through change events. */
    public interface Task extends Runnable {

        String getMessage();

        int getPercentComplete();

        void addChangeListener(ChangeListener listener);
    }

    private final List<Task> m_tasks = new ArrayList<Task>();
    private final JLabel m_messageLabel;
    private final JProgressBar m_progressBar = new JProgressBar(0, 100);
    private final JButton m_cancelButton = new JButton("Cancel");
    private volatile String m_completionMessage;

    public ModalProgressDialog(Frame owner, String title, String heading, String message) {
        this(owner, title, heading, message, false);
    }

    public ModalProgressDialog(Frame owner, String title, String heading, String message, boolean showCancel) {
        super(owner, title, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        m_messageLabel = new JLabel(message);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(heading), BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.add(m_messageLabel, BorderLayout.NORTH);
        center.add(m_progressBar, BorderLayout.CENTER);
        content.add(center, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(m_cancelButton);
        m_cancelButton.setVisible(showCancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(400, 160);
        setLocationRelativeTo(owner);
    }

    public void addTask(final Task task) {
        m_tasks.add(task);
        task.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                final String message = task.getMessage();
                final int percent = task.getPercentComplete();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            m_messageLabel.setText(message);
                        }
                        m_progressBar.setValue(percent);
                    }
                });
            }
        });
    }

    public JButton getCancelButton() {
        return m_cancelButton;
    }

    public void setIndeterminate(boolean indeterminate) {
        m_progressBar.setIndeterminate(indeterminate);
    }

    /** The message shown when the tasks are done. */
    public void setCompletionMessage(String message) {
        m_completionMessage = message;
    }

    /** Runs the tasks and returns when they are done (and the completion message was read). */
    public void run() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Task task : m_tasks) {
                        task.run();
                    }
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }, "modal-progress");
        worker.setDaemon(true);
        worker.start();
        setVisible(true);
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void finish() {
        m_progressBar.setIndeterminate(false);
        m_progressBar.setValue(100);
        if (m_completionMessage == null) {
            dispose();
            return;
        }
        m_messageLabel.setText(m_completionMessage);
        for (ActionListener listener : m_cancelButton.getActionListeners()) {
            m_cancelButton.removeActionListener(listener);
        }
        m_cancelButton.setText("Close");
        m_cancelButton.setVisible(true);
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }
}
