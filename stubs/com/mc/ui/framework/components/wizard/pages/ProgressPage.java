// Stand-in for the framework's wizard page showing the progress of the wizard's work.
package com.mc.ui.framework.components.wizard.pages;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import org.pietschy.wizard.PanelWizardStep;

import com.mc.common.util.concurrency.ProgressBroadcaster;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.ui.framework.utils.UIThreadUtils;

public class ProgressPage extends PanelWizardStep {

    private static final long serialVersionUID = 1L;

    private final JLabel m_textLabel = new JLabel();
    private final JProgressBar m_progressBar = new JProgressBar(0, 100);
    private final ProgressBroadcaster m_progressListener = new ProgressBroadcaster();

    public ProgressPage() {
        setLayout(new MigLayout("fillx", "20[grow,fill]20", "20[]10[]"));
        add(m_textLabel, "wrap");
        add(m_progressBar, "");
        m_progressListener.addListener(new ProgressListener() {
            @Override
            public void notifyProgress(int percent) {
                showProgress(percent);
            }

            @Override
            public void notifyCompleted() {
                showProgress(100);
            }

            @Override
            public void notifyError(String message) {
                setText(message);
            }

            @Override
            public void notifyCanceled() {
                showProgress(0);
            }
        });
    }

    public void setText(final String text) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_textLabel.setText(text);
            }
        });
    }

    /** The listener the wizard's work reports its progress to. */
    public ProgressBroadcaster getProgressListener() {
        return m_progressListener;
    }

    private void showProgress(final int percent) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_progressBar.setValue(percent);
            }
        });
    }
}
