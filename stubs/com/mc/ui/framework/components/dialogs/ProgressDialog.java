// Stand-in for the framework's progress dialog: a message and a progress bar fed by a progress listener.
package com.mc.ui.framework.components.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressBroadcaster;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * The work reports through getProgressListener; the dialog closes itself when the work completes,
 * fails or is cancelled. With a task set, Cancel cancels the task.
 */
public class ProgressDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    private final JLabel m_messageLabel;
    private final JLabel m_hintLabel = new JLabel();
    private final JProgressBar m_progressBar = new JProgressBar(0, 100);
    private final JButton m_cancelButton = new JButton("Cancel");
    private final ProgressBroadcaster m_progressListener = new ProgressBroadcaster();
    private volatile CancellableTask m_task;

    public ProgressDialog(String title, String message, boolean modal, Frame owner) {
        super(owner, title, modal);
        m_messageLabel = new JLabel(message);
        m_hintLabel.setVisible(false);
        m_cancelButton.setVisible(false);
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CancellableTask task = m_task;
                if (task != null) {
                    m_cancelButton.setEnabled(false);
                    task.cancel();
                }
            }
        });
        JPanel content = new JPanel(new MigLayout("fillx", "10[grow,fill]10", "10[]5[]5[]5[]10"));
        content.add(m_messageLabel, "wrap");
        content.add(m_hintLabel, "wrap, hidemode 3");
        content.add(m_progressBar, "wmin 350, wrap");
        content.add(m_cancelButton, "align right, growx 0, hidemode 3");
        setContentPane(content);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        m_progressListener.addListener(new ProgressListener() {
            @Override
            public void notifyProgress(final int percent) {
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        m_progressBar.setValue(percent);
                    }
                });
            }

            @Override
            public void notifyCompleted() {
                hideDialog();
            }

            @Override
            public void notifyError(String message) {
                hideDialog();
            }

            @Override
            public void notifyCanceled() {
                hideDialog();
            }
        });
    }

    /** The listener the work reports its progress to. */
    public ProgressBroadcaster getProgressListener() {
        return m_progressListener;
    }

    /** The task Cancel cancels. */
    public void setTask(CancellableTask task) {
        m_task = task;
        m_cancelButton.setVisible(task != null);
    }

    /** A second line under the message, such as the item being worked on. */
    public void setHint(final String hint) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_hintLabel.setText(hint);
                m_hintLabel.setVisible(hint != null && !hint.isEmpty());
            }
        });
    }

    public void hideDialog() {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }
}
