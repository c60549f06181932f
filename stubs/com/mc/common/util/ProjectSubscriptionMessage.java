// Stand-in for the maker's subscription service: a message to the user about a project's subscription.
package com.mc.common.util;

import com.mc.obmodel.Project;

public class ProjectSubscriptionMessage {

    private final Project m_project;
    private final String m_userMessage;
    private boolean m_messageDisplayed;

    public ProjectSubscriptionMessage(Project project, String userMessage) {
        m_project = project;
        m_userMessage = userMessage;
    }

    public Project getProject() {
        return m_project;
    }

    public String getUserMessage() {
        return m_userMessage;
    }

    public void setMessageDisplayed(boolean displayed) {
        m_messageDisplayed = displayed;
    }
}
