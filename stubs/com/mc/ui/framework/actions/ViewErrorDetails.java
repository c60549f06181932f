// Stand-in for the framework's error details action: shows an exception message and its stack trace.
package com.mc.ui.framework.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.dialogs.ViewErrorDialog;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;

public class ViewErrorDetails extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ExceptionMessage m_message;
    private final Context m_context;

    public ViewErrorDetails(ExceptionMessage message, Context context) {
        super("Details...");
        m_message = message;
        m_context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new ViewErrorDialog(m_message.getMessage(), m_message.getDetails(),
            m_context != null ? m_context.getMainFrame() : null).showDialog();
    }
}
