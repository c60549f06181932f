// Stand-in for the framework's message container whose messages can all be closed at once.
package com.mc.ui.framework.ui_messages;

public interface MessageContainerSupportsClose extends MessageContainer {

    void closeAll();
}
