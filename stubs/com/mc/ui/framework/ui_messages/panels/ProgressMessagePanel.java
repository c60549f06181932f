// Stand-in for the framework's panel of a progress message: text, a progress bar and a stop link.
package com.mc.ui.framework.ui_messages.panels;

import javax.swing.JProgressBar;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

/** Closes itself when the job completes or is cancelled; a failure stays shown unless told not to. */
public class ProgressMessagePanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    private final JProgressBar m_progressBar = new JProgressBar(0, 100);

    public ProgressMessagePanel(final ProgressMessage message) {
        super(message.getMessage(), null);
        setIsClosable(false);
        if (message.getStopAction() != null) {
            setAction(message.getStopAction());
        }
        add(m_progressBar, "wmin 120", 2);
        message.getProgressListener().addListener(new ProgressListener() {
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
                close();
            }

            @Override
            public void notifyCanceled() {
                close();
            }

            @Override
            public void notifyError(final String error) {
                if (!message.isShowErrorPanel()) {
                    close();
                    return;
                }
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        m_progressBar.setVisible(false);
                        m_actionLabel.setVisible(false);
                        setIcon(CommonUIDefines.s_errorIcon16);
                        setText(message.getMessage() + " " + error);
                        setIsClosable(true);
                    }
                });
            }
        });
    }

    private void close() {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                closeMessage();
            }
        });
    }
}
