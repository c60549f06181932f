/*
 * Builds a ScriptingSearchMessagePanel for a ScriptingSearchMessage and returns null for any other
 * message type.
 */
package com.mc.scripting.ui.common.features.search.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

public class ScriptingSearchMessagesFactory implements MessagePanelFactory {
    
    @Override
    public JComponent createMessagePanel(UIMessage message) {
        if (message instanceof ScriptingSearchMessage) {
            return new ScriptingSearchMessagePanel((ScriptingSearchMessage) message);
        }
        else {
            return null;
        }
    }
    
}
