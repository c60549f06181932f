// Stand-in for the framework's UI message: the text of a message shown to the user, its time and context.
package com.mc.ui.framework.ui_messages;

import com.mc.ui.framework.Context;

/** A message for a message container; the container asks MessagePanelCreator for its panel. */
public abstract class UIMessage<C extends Context> {

    protected final C m_context;
    private final String m_message;
    private final long m_timestamp = System.currentTimeMillis();

    public UIMessage(String message, C context) {
        m_message = message;
        m_context = context;
    }

    public String getMessage() {
        return m_message;
    }

    public C getContext() {
        return m_context;
    }

    /** When the message was created, in milliseconds since the epoch. */
    public long getTimestamp() {
        return m_timestamp;
    }
}
