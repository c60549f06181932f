// Stand-in for the framework's messages home: a panel listing message panels, newest at the top.
package com.mc.ui.framework.ui_messages;

import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import com.mc.ui.framework.utils.UIThreadUtils;

public class RegularMessagesHome extends JPanel implements MessageContainer {

    private static final long serialVersionUID = 1L;

    public RegularMessagesHome() {
        setLayout(new MigLayout("flowy, fillx, insets 0, gap 0", "[grow,fill]"));
        setOpaque(false);
        addContainerListener(new ContainerAdapter() {
            @Override
            public void componentRemoved(ContainerEvent e) {
                messagesChanged();
            }
        });
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void addMessage(final UIMessage message) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                add(MessagePanelCreator.createMessagePanel(message), "growx", 0);
                messagesChanged();
            }
        });
    }

    /** Lays out again after a message came or went. */
    protected void messagesChanged() {
        revalidate();
        repaint();
        Container parent = getParent();
        if (parent != null) {
            parent.validate();
        }
    }
}
