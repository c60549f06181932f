// Stand-in for the framework's list item: a panel holding a label, painted as selected or not (usable as a renderer).
package com.mc.ui.framework.components.lists;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;

public class ListItemLabelBase extends JXPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_label = new JLabel();
    /** The label's font when the item is not selected, and when it is. */
    protected Font m_regularFont = m_label.getFont();
    protected Font m_selectedFont = m_label.getFont();

    public ListItemLabelBase() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(m_label, BorderLayout.CENTER);
        // Not through setSelected: subclasses override it and their fields are not set yet.
        applyLook(false, false, true);
    }

    public void setText(String text) {
        m_label.setText(text);
    }

    public void setIcon(Icon icon) {
        m_label.setIcon(icon);
    }

    public void setSelected(boolean isSelected, boolean isEnabled) {
        setSelected(isSelected, false, isEnabled);
    }

    /**
     * Paints the item in the list's selection colours when selected, lightly highlighted while the
     * mouse is over it, greyed when disabled.
     */
    public void setSelected(boolean isSelected, boolean isRollOver, boolean isEnabled) {
        applyLook(isSelected, isRollOver, isEnabled);
    }

    private void applyLook(boolean isSelected, boolean isRollOver, boolean isEnabled) {
        Color background = isSelected ? UIManager.getColor("List.selectionBackground")
            : isRollOver ? new Color(232, 240, 252) : Color.WHITE;
        Color foreground = isSelected ? UIManager.getColor("List.selectionForeground") : Color.BLACK;
        setOpaque(true);
        setBackground(background != null ? background : new Color(51, 153, 255));
        m_label.setForeground(!isEnabled ? Color.GRAY : foreground != null ? foreground : Color.WHITE);
        m_label.setEnabled(isEnabled);
        m_label.setFont(isSelected ? m_selectedFont : m_regularFont);
    }
}
