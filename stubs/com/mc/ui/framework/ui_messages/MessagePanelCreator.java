// Stand-in for the framework's message panel creator: asks the registered factories for a message's panel.
package com.mc.ui.framework.ui_messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import com.mc.ui.framework.ui_messages.impl.ProgressMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.ui_messages.impl.SpecialMessage;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;
import com.mc.ui.framework.ui_messages.panels.ProgressMessagePanel;
import com.mc.ui.framework.ui_messages.panels.RegularMessagePanel;

/**
 * The last registered factory that answers wins; without one, special messages make their own
 * component and the framework's kinds get the framework's panels.
 */
public class MessagePanelCreator {

    private static final List<MessagePanelFactory> s_factories = new CopyOnWriteArrayList<MessagePanelFactory>();

    public static void registerFactory(MessagePanelFactory factory) {
        s_factories.add(0, factory);
    }

    @SuppressWarnings("rawtypes")
    public static JComponent createMessagePanel(UIMessage message) {
        for (MessagePanelFactory factory : s_factories) {
            JComponent panel = factory.createMessagePanel(message);
            if (panel != null) {
                return panel;
            }
        }
        if (message instanceof SpecialMessage) {
            return ((SpecialMessage) message).createMessageComponent();
        }
        if (message instanceof ProgressMessage) {
            return new ProgressMessagePanel((ProgressMessage) message);
        }
        if (message instanceof RegularMessage) {
            return new RegularMessagePanel((RegularMessage) message);
        }
        return new MessagePanelBase(message.getMessage(), null);
    }
}
