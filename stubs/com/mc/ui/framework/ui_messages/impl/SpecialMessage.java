// Stand-in for the framework's message that builds its own component.
package com.mc.ui.framework.ui_messages.impl;

import javax.swing.JComponent;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.UIMessage;

public abstract class SpecialMessage extends UIMessage<Context> {

    public SpecialMessage(String message, Context context) {
        super(message, context);
    }

    public abstract JComponent createMessageComponent();
}
