// Stand-in for the framework's progress message: a message whose panel follows the progress of a job.
package com.mc.ui.framework.ui_messages.impl;

import javax.swing.Action;

import com.mc.common.util.concurrency.ProgressBroadcaster;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

public class ProgressMessage extends UIMessage<Context> {

    private final ProgressBroadcaster m_progressListener = new ProgressBroadcaster();
    private boolean m_showErrorPanel = true;
    private Action m_stopAction;

    public ProgressMessage(String message, Context context) {
        super(message, context);
    }

    /** The listener the job reports to; the message's panel listens to it. */
    public ProgressBroadcaster getProgressListener() {
        return m_progressListener;
    }

    /** Whether a failure stays shown as an error (the default) or the panel just closes. */
    public void setShowErrorPanel(boolean showErrorPanel) {
        m_showErrorPanel = showErrorPanel;
    }

    public boolean isShowErrorPanel() {
        return m_showErrorPanel;
    }

    /** The action that stops the job, offered by the panel while the job runs. */
    public void setStopAction(Action stopAction) {
        m_stopAction = stopAction;
    }

    public Action getStopAction() {
        return m_stopAction;
    }
}
