/*
 * Picks a Swing panel for a UI message by its runtime type: script results get a result panel that
 * is initialized before it is returned, project subscription messages get their own panel, and any
 * other message yields null.
 */
package com.mc.scripting.ui.common.ui_messages;

import com.mc.scripting.ui.common.ui_messages.impl.ProjectSubscriptionUIMessage;
import com.mc.scripting.ui.common.ui_messages.impl.ScriptResultMessage;
import com.mc.scripting.ui.common.ui_messages.panels.ProjectSubscriptionMessagePanel;
import com.mc.scripting.ui.common.ui_messages.panels.ResultMessagePanel;
import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

/**
 * Factory which has the capability of producing script builder specific UI message panels.
 */
public class ScriptingMessagePanelFactory implements MessagePanelFactory {
    /* (non-Javadoc)
     * @see com.mc.ui.framework.ui_messages.MessagePanelFactory#createMessagePanel(com.mc.ui.framework.ui_messages.UIMessage)
     */
    public JComponent createMessagePanel(UIMessage message) {
        if (message == null) {
            throw new IllegalArgumentException("No message specified");
        }
        if (message instanceof ScriptResultMessage) {
            ResultMessagePanel panel = new ResultMessagePanel((ScriptResultMessage) message);
            // The result panel adds its icon, text, failure link and child components only in
            // initializePanel, so skipping this call would return it without them.
            panel.initializePanel();
            return panel;
        } else if (message instanceof ProjectSubscriptionUIMessage) {
            return new ProjectSubscriptionMessagePanel((ProjectSubscriptionUIMessage) message);
        }
        // A build exception message, for instance, matches neither type and ends here.
        return null;
    }
}
