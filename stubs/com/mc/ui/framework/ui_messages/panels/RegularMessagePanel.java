// Stand-in for the framework's panel of a regular message: an icon for its kind, its text and its action.
package com.mc.ui.framework.ui_messages.panels;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.ViewErrorDialog;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

/** A message with details and no action of its own offers "Details..." showing them. */
public class RegularMessagePanel extends MessagePanelBase {

    private static final long serialVersionUID = 1L;

    public RegularMessagePanel(final RegularMessage message) {
        super(message.getMessage(), iconFor(message.getType()));
        if (message.getAction() != null) {
            setAction(message.getAction());
        } else if (message.getDetails() != null) {
            setAction(new AbstractAction("Details...") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new ViewErrorDialog(message.getMessage(), message.getDetails(),
                        message.getContext() != null ? message.getContext().getMainFrame() : null).showDialog();
                }
            });
        }
    }

    private static Icon iconFor(RegularMessage.Type type) {
        switch (type) {
            case SUCCESS:
                return CommonUIDefines.s_successIcon16;
            case WARNING:
                return CommonUIDefines.s_warningIcon24;
            case ERROR:
            default:
                return CommonUIDefines.s_errorIcon16;
        }
    }
}
