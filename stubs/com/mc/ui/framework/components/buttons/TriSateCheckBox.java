// Stand-in for the framework's three-state check box: checked, unchecked, or mixed (null).
package com.mc.ui.framework.components.buttons;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** A click on a mixed box checks it. */
public class TriSateCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    private boolean m_mixed;

    public TriSateCheckBox() {
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_mixed) {
                    m_mixed = false;
                    setSelected(true);
                }
            }
        });
    }

    /** TRUE, FALSE, or null for mixed. */
    public Boolean getState() {
        return m_mixed ? null : Boolean.valueOf(isSelected());
    }

    public void setState(Boolean state) {
        m_mixed = state == null;
        setSelected(state != null && state.booleanValue());
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (m_mixed) {
            int size = getFont().getSize();
            int x = getInsets().left + 3;
            int y = getHeight() / 2 - 1;
            g.setColor(getForeground());
            g.fillRect(x, y, Math.max(4, size - 6), 2);
        }
    }
}
