package com.mc.scripting.ui.common.ui_messages.panels;

import com.mc.scripting.ui.common.ui_messages.impl.ProjectSubscriptionUIMessage;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

import java.awt.Font;

import javax.swing.ImageIcon;

import net.miginfocom.swing.MigLayout;

/**
 * Custom UI message panel for displaying {@link ProjectSubscriptionUIMessage}'s.
 */
public class ProjectSubscriptionMessagePanel extends MessagePanelBase {
    /** Serial version UID */
    private static final long serialVersionUID = 1L;
    /** UI Message underlying this panel */
    private final ProjectSubscriptionUIMessage m_SubscriptionUIMessage;

    /**
     * Constructor
     * @param projectSubscriptionUIMessage the message to display
     * @throws IllegalArgumentException if the provided message is {@code null}
     */
    public ProjectSubscriptionMessagePanel(ProjectSubscriptionUIMessage projectSubscriptionUIMessage) {
        // The message is checked before use because the constructor reads its text straight away.
        if (projectSubscriptionUIMessage == null) {
            throw new IllegalArgumentException("No project subscription message specified");
        }

        m_SubscriptionUIMessage = projectSubscriptionUIMessage;

        setText(m_SubscriptionUIMessage.getMessage());
        // Subscription messages always use the informational icon, whatever their content.
        setIcon(new ImageIcon(UIDefines.IMG_INFO24));
        // The message area font is set to plain because these notices carry no emphasis.
        m_messageArea.setFont(m_messageArea.getFont().deriveFont(Font.PLAIN));
    }

    /* (non-Javadoc)
     * @see com.mc.ui.framework.ui_messages.panels.MessagePanelBase#initLayout()
     */
    @Override
    protected void initLayout() {
        // Three columns hold icon, text and close button; the second row is the action label below
        // the text.
        setLayout(new MigLayout("fillx", "0[left]5[left]11[right]0", "0[]0[]0"));

        add(m_iconLabel, "hidemode 1, aligny top");
        add(m_messageArea, "growx, hidemode 1");
        add(m_closeButton, "hidemode 1, aligny top, gaptop 2, wrap");
        // The action label skips the icon column to line up under the message text.
        add(m_actionLabel, "skip, hidemode 2");
    }
}
