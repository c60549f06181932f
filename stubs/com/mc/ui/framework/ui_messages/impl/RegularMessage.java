// Stand-in for the framework's plain message of a kind (success, warning or error) with an optional action.
package com.mc.ui.framework.ui_messages.impl;

import javax.swing.Action;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

public class RegularMessage extends UIMessage<Context> {

    /** The kind of message. */
    public enum Type {
        SUCCESS, WARNING, ERROR
    }

    private final Type m_type;
    private final String m_details;
    private Action m_action;

    public RegularMessage(String message, Type type) {
        this(message, type, null);
    }

    public RegularMessage(String message, Type type, Context context) {
        this(message, null, type, context);
    }

    protected RegularMessage(String message, String details, Type type, Context context) {
        super(message, context);
        m_type = type;
        m_details = details;
    }

    public Type getType() {
        return m_type;
    }

    /** More about the message, or null. */
    public String getDetails() {
        return m_details;
    }

    /** The action the message's panel offers as a link. */
    public void setAction(Action action) {
        m_action = action;
    }

    public Action getAction() {
        return m_action;
    }
}
