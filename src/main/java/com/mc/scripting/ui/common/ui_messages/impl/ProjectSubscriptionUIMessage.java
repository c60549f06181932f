package com.mc.scripting.ui.common.ui_messages.impl;

import com.mc.common.util.ProjectSubscriptionMessage;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.ui_messages.UIMessage;

/**
 * UI Message representing a {@link ProjectSubscriptionMessage}.
 */
public class ProjectSubscriptionUIMessage extends UIMessage {
    /** The {@link ProjectSubscriptionMessage} backing this UI Message */
    final ProjectSubscriptionMessage m_message;
    /** The {@link ScriptingContext} associated with this message */
    final ScriptingContext m_context;

    /**
     * Constructor
     *
     * @param message the {@link ProjectSubscriptionMessage} contained within this UIMessage
     * @param context the {@link ScriptingContext} to be associated with this UIMessage
     * @param showProjectName <code>true</code> if the message text is prefixed with the project name<br>
     * <code>false</code> otherwise
     */
    public ProjectSubscriptionUIMessage(ProjectSubscriptionMessage message, ScriptingContext context, boolean showProjectName) {
        // The name prefix is added only when a project exists and the caller asks for it; with
        // project "Alpha" and text "Updated" this gives "Alpha: Updated". A null message throws
        // here.
        super(message.getProject() != null && showProjectName ? message.getProject().getName() + ": " + message.getUserMessage() : message.getUserMessage(), context);
        m_message = message;
        m_context = context;
    }

    /**
     * Retrieves the name of the project which sent this message
     *
     * @return the name of the sending project
     */
    public String getProjectName() {
        // Unlike the constructor, this does not check for a missing project, so a message without
        // one fails here.
        return m_message.getProject().getName();
    }
}
