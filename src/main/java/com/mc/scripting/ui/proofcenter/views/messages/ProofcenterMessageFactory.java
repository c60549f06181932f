/*
 * Maps UI messages to Swing panels. Only certification-completed messages get a panel; for every
 * other message type this returns null, so no component is produced.
 */
package com.mc.scripting.ui.proofcenter.views.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

public class ProofcenterMessageFactory implements MessagePanelFactory {

    @Override
    public JComponent createMessagePanel(UIMessage message) {
        if (message instanceof CertificationCompletedOnDeviceMessage) {
            return new CertificationCompletedOnDevicePanel((CertificationCompletedOnDeviceMessage) message);
        }
        return null;
    }
}
