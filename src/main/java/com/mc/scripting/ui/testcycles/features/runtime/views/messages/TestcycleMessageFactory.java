/*
 * Picks the panel for a message by its runtime type; each of the three test cycle message types
 * extends UIMessage directly, so check order does not matter, and any other message, or null,
 * yields null.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

public class TestcycleMessageFactory implements MessagePanelFactory {

    @Override
    public JComponent createMessagePanel(UIMessage message) {
        if (message instanceof DeviceTestcaseCompletedMessage) {
            return new DeviceTestcaseCompletedPanel(
                    (DeviceTestcaseCompletedMessage) message);
        }
        if (message instanceof AllDeviceTestcasesCompletedMessage) {
            return new AllDeviceTestcasesCompletedPanel(
                    (AllDeviceTestcasesCompletedMessage) message);
        }
        if (message instanceof TestcycleCompletedMessage) {
            return new TestcycleCompletedPanel(
                    (TestcycleCompletedMessage) message);
        }
        return null;
    }
}
