// Stand-in for the framework's message container interface: a view that shows UI messages.
package com.mc.ui.framework.ui_messages;

public interface MessageContainer {

    @SuppressWarnings("rawtypes")
    void addMessage(UIMessage message);
}
