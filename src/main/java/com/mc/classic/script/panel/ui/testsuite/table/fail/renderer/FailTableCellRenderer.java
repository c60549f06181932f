/*
 * Shows an integer failure policy as text in a table cell. The two continue policies show the
 * continue message, the two abort policies show the abort message, and any other value shows empty
 * text. getTableCellRendererComponent stores the table before it hands off to the superclass,
 * which calls setValue. That lets setValue copy the table's enabled state onto the label.
 */
package com.mc.classic.script.panel.ui.testsuite.table.fail.renderer;

import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.common.resource.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FailTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Replaced on every render call and read at the end of setValue.
     */
    private JTable m_table;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        m_table = table;
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    public void setValue(Object value)
    {
        // Null or non-Integer values fall through to empty text.
        if (value != null && value instanceof Integer)
        {
            int val = ((Integer)value).intValue();
            switch (val)
            {
            case ScriptControlLink.NEXT_STEP_POLICY_CONTINUE:
                setText(Messages.MSG_COMPONENT_CONTINUE_9);
                break;
            case ScriptControlLink.NEXT_STEP_POLICY_ABORT:
                setText(Messages.MSG_COMPONENT_ABORT_2);
                break;
            // The retry variants share the plain policy's label, so this column does not show
            // whether a retry happens.
            case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_CONTINUE:
                setText(Messages.MSG_COMPONENT_CONTINUE_9);
                break;                
            case ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_ABORT:
                setText(Messages.MSG_COMPONENT_ABORT_2);
                break;
            default:
                setText("");
                break;
            }
        }
        else
        {
            setText("");
        }
        // Greys out the label whenever the owning table is disabled.
        setEnabled(m_table.isEnabled());
    }
}
