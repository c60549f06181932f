// Stand-in for the framework's warning message.
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;

public class WarningMessage extends RegularMessage {

    public WarningMessage(String message, Context context) {
        super(message, Type.WARNING, context);
    }
}
