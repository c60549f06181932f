// Stand-in for the framework's error message, with optional help as its details.
package com.mc.ui.framework.ui_messages.impl;

import com.mc.ui.framework.Context;

public class ErrorMessage extends RegularMessage {

    public ErrorMessage(String message, Context context) {
        this(message, null, context);
    }

    public ErrorMessage(String message, String helpMessage, Context context) {
        super(message, helpMessage, Type.ERROR, context);
    }
}
