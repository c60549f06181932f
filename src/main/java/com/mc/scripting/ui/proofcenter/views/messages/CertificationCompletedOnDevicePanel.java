/*
 * Builds the panel shown for a certification-completed message. It displays the message text with
 * a yellow star icon and offers a submit action for the message's application and device. A
 * listener on that action closes the message as soon as the action starts.
 */
package com.mc.scripting.ui.proofcenter.views.messages;

import com.mc.scripting.ui.proofcenter.ProofcenterUIDefines;
import com.mc.scripting.ui.proofcenter.actions.SubmitApplicationDevice;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

public class CertificationCompletedOnDevicePanel extends MessagePanelBase {
    private static final long serialVersionUID = 1L;

    public CertificationCompletedOnDevicePanel(CertificationCompletedOnDeviceMessage message) {
        super(message.getMessage(), ProofcenterUIDefines.s_starYellow24);

        SubmitApplicationDevice action = new SubmitApplicationDevice(message.getApplication(),
                                                                     message.getDevice(),
                                                                     message.getContext());
        setAction(action);
        // The message closes when execution starts, not when it completes. It is therefore gone
        // even if the submission later fails, because the failed and completed callbacks do
        // nothing.
        action.addActionExecutionListener(new ActionExecutionListener() {
            @Override
            public void executionStarted() {
                closeMessage();
            }

            @Override
            public void executionFailed(Throwable th) {
            }

            @Override
            public void executionCompleted() {
            }
        });
    }

}
