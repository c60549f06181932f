// Stand-in for the framework's message about an exception: its message, with the stack trace as details.
package com.mc.ui.framework.ui_messages.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.mc.ui.framework.Context;

public class ExceptionMessage extends RegularMessage {

    private final Throwable m_exception;

    public ExceptionMessage(Throwable exception, Context context) {
        super(exception.getMessage() != null ? exception.getMessage() : exception.getClass().getSimpleName(),
            Type.ERROR, context);
        m_exception = exception;
    }

    @Override
    public String getDetails() {
        StringWriter trace = new StringWriter();
        m_exception.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }
}
