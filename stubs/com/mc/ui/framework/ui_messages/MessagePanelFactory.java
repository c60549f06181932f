// Stand-in for the framework's message panel factory interface.
package com.mc.ui.framework.ui_messages;

import javax.swing.JComponent;

public interface MessagePanelFactory {

    /** The panel showing the message, or null when this factory does not show such messages. */
    @SuppressWarnings("rawtypes")
    JComponent createMessagePanel(UIMessage message);
}
