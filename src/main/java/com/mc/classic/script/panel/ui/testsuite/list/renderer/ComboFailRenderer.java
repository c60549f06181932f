/*
 * Renders each entry of the fail combo as a text label: any Integer value that is one of the four
 * next-step policy constants of ScriptControlLink becomes a continue or abort message, and every
 * other value, including null and non-Integer items, gets an empty label.
 */
package com.mc.classic.script.panel.ui.testsuite.list.renderer;

import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.common.resource.Messages;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a final-action code in the fail combo as the table renderer does: 0 and 2 continue, 1 and
 * 3 abort; other values are blank.
 */
public class ComboFailRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The superclass call is made first so the label still gets its selection colours, font
        // and focus border, and only its text is replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String text = "";
        if (value instanceof Integer) {
            switch (((Integer) value).intValue()) {
                case ScriptControlLink.NEXT_STEP_POLICY_CONTINUE:
                case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_CONTINUE:
                    text = Messages.MSG_COMPONENT_CONTINUE_9;
                    break;
                case ScriptControlLink.NEXT_STEP_POLICY_ABORT:
                case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_ABORT:
                    text = Messages.MSG_COMPONENT_ABORT_2;
                    break;
                default:
                    break;
            }
        }
        // The renderer returns itself, because DefaultListCellRenderer is a JLabel that is reused
        // for every cell and reset on each call.
        setText(text);
        return this;
    }
}
