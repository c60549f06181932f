// Stand-in for the framework's messages home that shows at most a few of the newest messages.
package com.mc.ui.framework.ui_messages;

import java.awt.Component;

import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;
import com.mc.ui.framework.utils.UIThreadUtils;

/** Beyond the limit the oldest messages go; the home hides itself while it has none. */
public class SliderMessagesHome extends RegularMessagesHome implements MessageContainerSupportsClose {

    private static final long serialVersionUID = 1L;

    private int m_messageLimit;

    /** A home showing at most three messages. */
    public SliderMessagesHome() {
        this(3);
    }

    public SliderMessagesHome(int messageLimit) {
        m_messageLimit = messageLimit;
        setVisible(false);
    }

    public void setMessageLimit(int messageLimit) {
        m_messageLimit = messageLimit;
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                messagesChanged();
            }
        });
    }

    @Override
    protected void messagesChanged() {
        while (m_messageLimit > 0 && getComponentCount() > m_messageLimit) {
            remove(getComponentCount() - 1);
        }
        setVisible(getComponentCount() > 0);
        super.messagesChanged();
    }

    @Override
    public void closeAll() {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                for (Component message : getComponents()) {
                    if (message instanceof MessagePanelBase) {
                        ((MessagePanelBase) message).closeMessage();
                    } else {
                        remove(message);
                    }
                }
                messagesChanged();
            }
        });
    }
}
