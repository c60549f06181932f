/*
 * Renders each list entry as a one-row panel showing a 1-based sequence number, a vertical
 * separator and a name, reusing the same three labels for every cell. getListCellRendererComponent
 * fills the labels from a ScriptEntity, or shows a "none" message when the sequence is negative or
 * the value is not a ScriptEntity. It then copies the list's normal or selection colors onto the
 * panel and labels. Finally it sets the cell width from getMaxLength, which scans the whole model
 * for the longest entity name, so every row gets the same width.
 */
package com.mc.classic.script.panel.ui.testsuite.list.renderer;

import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

public class NextStepListCellRenderer extends JPanel implements ListCellRenderer {
    private static final String s_NO_TARGET_SCRIPT = Messages.MSG_COMPONENT_NONE_10;

    JLabel m_sequence = new JLabel();

    JLabel m_name = new JLabel();

    JSeparator m_sep = new JSeparator(JSeparator.VERTICAL);

    public NextStepListCellRenderer(boolean enabled) {
        setEnabled(enabled);
        setOpaque(true);
        // There are four columns: the sequence label at width 15, the separator, a 5-wide gap and
        // the name. The constraints "0,0", "1, 0" and "3,0" used when adding the children index
        // into these columns, and column 2 stays empty as the gap.
        setLayout(new TableLayout(new double[][] { { 15, -2, 5, -1 }, { -2 } }));
        // The labels and separator are transparent so that the panel's own background, set per
        // cell below, shows through for selected rows.
        m_sequence.setOpaque(false);
        m_name.setOpaque(false);
        m_sep.setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // This one panel is returned for every cell, so its children are cleared and re-added on
        // each call.
        removeAll();

        if (value instanceof ScriptEntity) {
            ScriptEntity scriptEntity = (ScriptEntity)value;

            // A negative sequence is shown the same way as a non-ScriptEntity value: a blank
            // number and the "none" text. Stored sequences are 0-based and shown plus one, so a
            // sequence of 0 displays as "1".
            if (scriptEntity.getSequence() < 0) {
                m_sequence.setText("");
                m_name.setText(s_NO_TARGET_SCRIPT);
            } else {
                m_sequence.setText(String.valueOf(scriptEntity.getSequence() + 1));
                m_name.setText(scriptEntity.getName());
            }
        } else {
            m_sequence.setText("");
            m_name.setText(s_NO_TARGET_SCRIPT);
        }

        add(m_sequence, "0,0");
        add(m_sep, "1, 0");
        add(m_name, "3,0");

        if (isSelected) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
            m_name.setForeground(list.getSelectionForeground());
            m_sequence.setForeground(list.getSelectionForeground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
            m_name.setForeground(list.getForeground());
            m_sequence.setForeground(list.getForeground());
        }

        // The width comes from getMaxLength, and the height keeps the layout's current preferred
        // height. getMaxLength walks the full model each time a single cell is rendered.
        setPreferredSize(new Dimension(getMaxLength(list), (int)getPreferredSize().getHeight()));

        return this;
    }

    /**
     * Picks the name with the most characters rather than the widest in pixels, keeping the first
     * one on ties, and measures it in the list font. It adds 50 and never returns less than 145.
     * For example, a name 100 px wide gives 150, while an empty model or no names gives 0 + 50,
     * which is raised to 145.
     */
    private int getMaxLength(JList list) {
        String currentString = null;
        String maxString = "";
        int size = list.getModel().getSize();

        for (int i = 0; i < size; i++) {
            Object val = list.getModel().getElementAt(i);
            
            if( val != null && val instanceof ScriptEntity )
            {
                currentString = ((ScriptEntity)val).getName();
    
                if (currentString != null && currentString.length() > maxString.length()) {
                    maxString = currentString;
                }
            }
        }

        int maxLength = list.getFontMetrics(list.getFont()).stringWidth(maxString) + 50;
        maxLength = Math.max(145, maxLength);
        return maxLength;
    }

    /**
     * Passes the enabled state on to all three children, so the sequence, separator and name grey
     * out together with the panel.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_sequence.setEnabled(enabled);
        m_sep.setEnabled(enabled);
        m_name.setEnabled(enabled);
    }
}
